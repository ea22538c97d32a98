/*
 * Declares the Retrofit HTTP calls for labels and their members, and each call returns an RxJava
 * Observable of the parsed response. Paths are relative to the service's base URL, with label_id
 * and member_uid filled in from the arguments.
 */
package app.label;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.label.entity.AddMembersResult;
import com.chat.uikit.label.entity.Label;
import com.chat.uikit.label.entity.LabelCreateResult;
import com.chat.uikit.label.entity.LabelDetail;
import com.chat.uikit.label.entity.LabelMembers;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LabelService {

    /**
     * For example, getLabels(1, 20) requests label?page_index=1&page_size=20.
     */
    @GET("label")
    Observable<List<Label>> getLabels(@Query("page_index") int page, @Query("page_size") int pageSize);

    @POST("label")
    Observable<LabelCreateResult> createLabel(@Body JSONObject body);

    @PUT("label/{label_id}")
    Observable<CommonResponse> updateLabel(@Path("label_id") String labelId, @Body JSONObject body);

    @GET("label/{label_id}")
    Observable<LabelDetail> getLabelDetail(@Path("label_id") String labelId);

    @DELETE("label/{label_id}")
    Observable<CommonResponse> deleteLabel(@Path("label_id") String labelId);

    @GET("label/{label_id}/members")
    Observable<LabelMembers> getLabelMembers(@Path("label_id") String labelId);

    /**
     * Uses the same path as getLabelMembers but as a POST with a JSON body, which is the member
     * list built in LabelModel.addMembers.
     */
    @POST("label/{label_id}/members")
    Observable<AddMembersResult> addMembers(@Path("label_id") String labelId, @Body JSONObject body);

    /**
     * Retrofit URL-encodes both path values before substituting them, so a value such as "a/b" is
     * sent as "a%2Fb".
     */
    @DELETE("label/{label_id}/members/{member_uid}")
    Observable<CommonResponse> removeMember(@Path("label_id") String labelId, @Path("member_uid") String memberUid);
}
