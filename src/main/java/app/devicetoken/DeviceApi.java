/*
 * Declares the two POST endpoints, one for the push token and one for the badge count, each taking
 * a JSON body and emitting a CommonResponse.
 */
package app.devicetoken;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.net.entity.CommonResponse;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DeviceApi {

    @POST("user/device_token")
    Observable<CommonResponse> postDeviceToken(@Body JSONObject jsonObject);

    @POST("user/device_badge")
    Observable<CommonResponse> postDeviceBadge(@Body JSONObject jsonObject);
}
