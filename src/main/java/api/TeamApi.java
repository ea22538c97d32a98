/*
 * Fetches team invite data from the server through Retrofit and hands each answer to a
 * ResultCallback. Each public method asks for the service, calls one endpoint and passes the
 * observable with a converter to the private request helper. That helper wraps them in a
 * ResultCallback of JSONObject for the inherited request overload. Successful JSON becomes an
 * entity, a list or a record page, while failures pass their code and message straight to the
 * caller's callback. One shared instance is reached through getInstance.
 */
package api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.uikit.teaminvite.entity.TeamInviteMe;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;
import com.chat.uikit.teaminvite.entity.TeamInviteRewardProgress;
import com.chat.uikit.teaminvite.entity.TeamMember;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;

import java.util.ArrayList;
import java.util.List;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Team invite: my invite code and stats, the invite reward tiers, invite records by month, the downline tree
 * and the team members.
 */
public class TeamApi extends WKBaseModel {

    /**
     * Every endpoint answers with a raw JSONObject, and the methods below turn it into typed
     * results.
     */
    interface TeamService {
        @GET("team/invite/me")
        Observable<JSONObject> getInviteMe();

        @GET("team/invite/reward_progress")
        Observable<JSONObject> getRewardProgress();

        /**
         * Retrofit leaves a null settled or keyword out of the query string, which is how the
         * all-records case is sent.
         */
        @GET("team/invite/records")
        Observable<JSONObject> getRecords(@Query("month") String month, @Query("keyword") String keyword,
                                          @Query("settled") Integer settled, @Query("page") int page,
                                          @Query("page_size") int pageSize);

        @GET("team/tree")
        Observable<JSONObject> getTree();

        @GET("team/members")
        Observable<JSONObject> getMembers(@Query("type") String type, @Query("keyword") String keyword,
                                          @Query("page") int page, @Query("page_size") int pageSize);
    }

    /** One page of invite records with the month's totals. */
    public static class TeamRecordPage {
        /**
         * Starts empty, so a response without items still gives a non-null list.
         */
        public List<TeamInviteRecord> items = new ArrayList<>();
        public long totalCount;
        public long settledCount;
    }

    private static final TeamApi instance = new TeamApi();

    public static TeamApi getInstance() {
        return instance;
    }

    /**
     * Asks the base model for the service again on every request.
     */
    private TeamService service() {
        return createService(TeamService.class);
    }

    public void fetchInviteMe(ResultCallback<TeamInviteMe> callback) {
        request(service().getInviteMe(), json -> callback.onSuccess(json.toJavaObject(TeamInviteMe.class)),
                callback);
    }

    public void fetchRewardProgress(ResultCallback<TeamInviteRewardProgress> callback) {
        request(service().getRewardProgress(),
                json -> callback.onSuccess(json.toJavaObject(TeamInviteRewardProgress.class)), callback);
    }

    /** Records of the month (settled: null all, 1 settled, 0 unsettled), a page of pageSize. */
    public void queryRecords(String month, String keyword, Integer settled, int page, int pageSize,
                             ResultCallback callback) {
        request(service().getRecords(month, keyword, settled, page, pageSize), json -> {
            TeamRecordPage result = new TeamRecordPage();
            JSONArray items = json.getJSONArray("items");
            if (items != null) result.items = items.toJavaList(TeamInviteRecord.class);
            // getLongValue gives 0 when a count key is missing.
            result.totalCount = json.getLongValue("total_count");
            result.settledCount = json.getLongValue("settled_count");
            callback.onSuccess(result);
        }, callback);
    }

    /** The signed-in user at the root, with the members they invited below. */
    public void queryTree(ResultCallback callback) {
        request(service().getTree(), json -> callback.onSuccess(json.toJavaObject(TeamTreeNode.class)), callback);
    }

    /** Members of one type (tab) matching the keyword, 20 a page. */
    public void queryMembers(String type, String keyword, int page, ResultCallback callback) {
        // The page size is fixed at 20 here, while queryRecords lets the caller pick it.
        request(service().getMembers(type, keyword, page, 20), json -> {
            JSONArray items = json.getJSONArray("items");
            // A missing items array yields an empty list instead of null.
            callback.onSuccess(items == null ? new ArrayList<TeamMember>() : items.toJavaList(TeamMember.class));
        }, callback);
    }

    private interface Answer {
        void accept(JSONObject json);
    }

    /**
     * Adapts a converter and the caller's callback to the JSONObject callback the inherited
     * overload takes. The converter is the one that must call onSuccess, while onFail is forwarded
     * unchanged.
     */
    private void request(Observable<JSONObject> observable, Answer answer, ResultCallback<?> callback) {
        request(observable, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                answer.accept(json);
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(code, msg);
            }
        });
    }
}
