/*
 * Declares the Retrofit endpoints for check-in. Each returns the raw reply as a fastjson
 * JSONObject wrapped in an RxJava Observable, with paths relative to the base URL of the Retrofit
 * instance that creates the service.
 */
package checkin.api;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckinService {

    @GET("checkin/status")
    Observable<JSONObject> getStatus();

    @POST("checkin/sign")
    Observable<JSONObject> sign(@Body JSONObject body);

    @GET("checkin/calendar")
    Observable<JSONObject> getCalendar(@Query("year") int year, @Query("month") int month);

    @GET("checkin/history")
    Observable<JSONObject> getHistory(@Query("page") int page, @Query("page_size") int pageSize);

    @GET("checkin/config")
    Observable<JSONObject> getConfig();
}
