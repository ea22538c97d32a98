/*
 * Singleton that sends group requests through a service built by the base model's createService
 * and run by its request, turning each ResultCallback outcome into a call on the caller's
 * listener. Creation reports 200 with an empty message and the group on success; on failure it
 * passes on the failure code and message with a null group. Setting updates forward the body's own
 * status and msg even on the success path. Avatar uploads go to UploadManager instead of this
 * service.
 */
package model;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.config.AvatarUrls;
import com.chat.base.net.entity.CommonResponse;
import com.chat.base.net.ud.UploadManager;
import com.chat.uikit.group.GroupEntity;

import java.util.List;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** Groups on the server: creating one with its first members, its settings, its avatar. */
public class GroupManager extends WKBaseModel {
    private static final GroupManager instance = new GroupManager();

    public interface CreateListener {
        void onResult(int code, String msg, GroupEntity group);
    }

    public interface SettingListener {
        void onResult(int code, String msg);
    }

    interface GroupService {
        @POST("group/create")
        Observable<GroupEntity> create(@Body JSONObject body);

        @PUT("groups/{group_no}/setting")
        Observable<CommonResponse> setting(@Path("group_no") String groupNo, @Body JSONObject body);
    }

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return instance;
    }

    /**
     * Example: name "Team", uids ["a","b"], names ["A","B"] send
     * {"name":"Team","members":["a","b"],"member_names":["A","B"]}; the lists are sent as given,
     * with no check that their lengths match.
     */
    public void createGroup(String name, List<String> uids, List<String> names, CreateListener listener) {
        JSONObject body = new JSONObject();
        body.put("name", name);
        body.put("members", uids);
        body.put("member_names", names);
        request(createService(GroupService.class).create(body), new ResultCallback<GroupEntity>() {
            @Override
            public void onSuccess(GroupEntity group) {
                // The code 200 is fixed here on every success, whatever the response carried.
                listener.onResult(200, "", group);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    /** Sets one setting of the group (its key as the caller names it) to value. */
    public void updateGroupSetting(String groupNo, String key, int value, SettingListener listener) {
        JSONObject body = new JSONObject();
        // The key becomes the JSON field name as is, so key "mute" with value 1 sends {"mute":1};
        // one call changes one setting.
        body.put(key, value);
        request(createService(GroupService.class).setting(groupNo, body), new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // A completed request still reports the body's status and msg, so callers must
                // inspect the status rather than treat this branch as success.
                listener.onResult(result.status, result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        });
    }

    public void uploadAvatar(String groupNo, String path, UploadManager.UploadListener listener) {
        // The target path groups/<groupNo>/avatar travels as a query parameter of the upload URL,
        // and groupNo is also passed to the upload call.
        UploadManager.getInstance().upload(AvatarUrls.getBaseUrl() + "files/upload?path=groups/" + groupNo + "/avatar", path, groupNo, listener);
    }
}
