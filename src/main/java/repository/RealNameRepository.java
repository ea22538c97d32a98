/*
 * Reads and submits the user's real-name record at user/realname through a Retrofit service. Each
 * Observable is handed, together with the caller's callback, to the request() method inherited
 * from WKBaseModel. The instance is created eagerly when the class loads.
 */
package repository;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import model.RealNameInfo;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** The signed-in user's real-name verification: its status, and a submission with both ID photos. */
public class RealNameRepository extends WKBaseModel {

    /**
     * GET and POST share one path, and the POST sends the whole JSONObject as its body.
     */
    interface Service {
        @GET("user/realname")
        Observable<RealNameInfo> getRealNameInfo();

        @POST("user/realname")
        Observable<JSONObject> submit(@Body JSONObject body);
    }

    private static final RealNameRepository INSTANCE = new RealNameRepository();

    private RealNameRepository() {
    }

    public static RealNameRepository getInstance() {
        return INSTANCE;
    }

    public void getRealNameInfo(ResultCallback<RealNameInfo> callback) {
        // createService builds the service on each call.
        request(createService(Service.class).getRealNameInfo(), callback);
    }

    public void queryStatus(ResultCallback<RealNameInfo> callback) {
        // Sends the same GET as getRealNameInfo.
        getRealNameInfo(callback);
    }

    public void submit(String name, String idNumber, String frontUrl, String backUrl, ResultCallback<JSONObject> callback) {
        JSONObject body = new JSONObject();
        // The server receives the keys name, id_number, front_url and back_url. The ID photos
        // travel as URLs, not as image data.
        body.put("name", name);
        body.put("id_number", idNumber);
        body.put("front_url", frontUrl);
        body.put("back_url", backUrl);
        request(createService(Service.class).submit(body), callback);
    }
}
