package app.user;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.enity.UserInfo;
import com.chat.uikit.setting.entity.BlacklistUser;

import java.util.List;

import app.net.ResultCallback;

/** The signed-in user's account: change the login password, and the blacklist; another user's profile. */
public class UserManager extends WKBaseModel {

    /** Result of an account change: 200 on success, else the server's code and message. */
    public interface OnResultListener {
        void onResult(int code, String msg);
    }

    /** A user's profile (null on failure) with the server's code and message. */
    public interface OnUserInfoListener {
        void onResult(int code, String msg, UserInfo info);
    }

    private static final UserManager INSTANCE = new UserManager();

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public void updatePassword(String oldPassword, String newPassword, OnResultListener listener) {
        JSONObject body = new JSONObject();
        body.put("old_password", oldPassword);
        body.put("new_password", newPassword);
        request(createService(UserService.class).updatePassword(body), result(listener));
    }

    public void getBlacklist(ResultCallback<List<BlacklistUser>> callback) {
        request(createService(UserService.class).getBlacklist(), callback);
    }

    public void addToBlacklist(String uid, OnResultListener listener) {
        request(createService(UserService.class).addToBlacklist(uid), result(listener));
    }

    public void removeFromBlacklist(String uid, OnResultListener listener) {
        request(createService(UserService.class).removeFromBlacklist(uid), result(listener));
    }

    /** Fetches a user's profile; groupNo, when given, asks for the name shown in that group. */
    public void getUserInfo(String uid, String groupNo, OnUserInfoListener listener) {
        request(createService(UserService.class).getUserInfo(uid, groupNo), new ResultCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo info) {
                listener.onResult(200, "", info);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg, null);
            }
        });
    }

    private static ResultCallback<CommonResponse> result(OnResultListener listener) {
        return new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                listener.onResult(200, response == null ? "" : response.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                listener.onResult(code, msg);
            }
        };
    }
}
