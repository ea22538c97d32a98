/*
 * Fetches the customer-service account from the server. The single shared instance builds a
 * Retrofit proxy for Service and passes its observable, with the caller's callback, to the
 * inherited request helper.
 */
package customerservice;

import com.chat.base.base.WKBaseModel;
import com.chat.uikit.customerservice.entity.CSServiceAccount;

import app.net.ResultCallback;
import io.reactivex.rxjava3.core.Observable;
import retrofit2.http.GET;

/** The customer-service account to chat with (WorkplaceFragment's entry). */
public class CustomerServiceManager extends WKBaseModel {

    interface Service {
        /**
         * Retrofit resolves this relative path against the base URL of the client that builds the
         * proxy.
         */
        @GET("customerservice/account")
        Observable<CSServiceAccount> getServiceAccount();
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and returns the same
     * object on every call.
     */
    private static final CustomerServiceManager INSTANCE = new CustomerServiceManager();

    private CustomerServiceManager() {
    }

    public static CustomerServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * A new Service proxy is created on every call, and the result reaches the callback only
     * through request.
     */
    public void getServiceAccount(ResultCallback<CSServiceAccount> callback) {
        request(createService(Service.class).getServiceAccount(), callback);
    }
}
