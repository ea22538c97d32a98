/*
 * Retrofit interface in which each method POSTs its JSONObject as the request body to a relative
 * path and returns the reply as an RxJava Observable; the two count calls parse a list of
 * FlagshipCount.
 */
package flagship;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.flagship.entity.FlagshipCount;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface FlagshipService {

    @POST("flagship/read/counts")
    Observable<List<FlagshipCount>> fetchReadCounts(@Body JSONObject body);

    @POST("flagship/like/counts")
    Observable<List<FlagshipCount>> fetchLikeCounts(@Body JSONObject body);

    @POST("flagship/read")
    Observable<CommonResponse> postRead(@Body JSONObject body);
}
