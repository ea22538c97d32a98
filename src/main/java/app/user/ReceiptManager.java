/*
 * Sends a change to one setting for another user as a PUT with a one-key JSON body, and reports
 * the outcome to a listener. The singleton builds the Retrofit service through WKBaseModel's
 * createService and runs it through request. Success and failure both end in the same
 * onResult(code, msg) call.
 */
package app.user;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseModel;
import com.chat.base.net.entity.CommonResponse;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.Body;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/** The signed-in user's settings for another user (read receipts among them). */
public class ReceiptManager extends WKBaseModel {
    private static final ReceiptManager instance = new ReceiptManager();

    public interface SettingListener {
        void onResult(int code, String msg);
    }

    interface UserSettingService {
        @PUT("users/{uid}/setting")
        Observable<CommonResponse> setting(@Path("uid") String uid, @Body JSONObject body);
    }

    private ReceiptManager() {
    }

    public static ReceiptManager getInstance() {
        return instance;
    }

    /** Sets one setting for the user uid (its key as the caller names it) to value. */
    public void setReceipt(String uid, String key, int value, SettingListener listener) {
        JSONObject body = new JSONObject();
        // The body holds only this key; for example, key "k" with value 1 is sent as {"k":1}.
        body.put(key, value);
        request(createService(UserSettingService.class).setting(uid, body), new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse result) {
                // On success, the listener gets the server's status and msg from the response
                // body. Callers must therefore check the code, because both paths call onResult.
                listener.onResult(result.status, result.msg);
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure, the listener gets the transport or server code and message from
                // ResultCallback, through the same method.
                listener.onResult(code, msg);
            }
        });
    }
}
