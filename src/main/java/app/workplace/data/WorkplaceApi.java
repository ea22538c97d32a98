/*
 * Declares the Retrofit endpoints for the workplace screen: banners, the user's added apps,
 * discover entries, categories and their apps, plus adding, removing and recording use of an app
 * by id. Each call returns an Observable that performs the request when subscribed.
 */
package app.workplace.data;

import com.chat.base.net.entity.CommonResponse;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WorkplaceApi {
    @GET("workplace/banner")
    Observable<List<WorkplaceBanner>> getBanners();

    @GET("workplace/app")
    Observable<List<WorkplaceApp>> getApps();

    @GET("workplace/discover")
    Observable<List<DiscoverEntry>> getDiscoverApps();

    /**
     * Adding and removing an app share one path and differ only in verb, POST versus DELETE.
     */
    @DELETE("workplace/apps/{app_id}")
    Observable<CommonResponse> removeApp(@Path("app_id") String appId);

    @POST("workplace/apps/{app_id}")
    Observable<CommonResponse> addApp(@Path("app_id") String appId);

    @GET("workplace/category")
    Observable<List<WorkplaceCategory>> getCategories();

    @GET("workplace/categorys/{category_no}/app")
    Observable<List<WorkplaceApp>> getCategoryApps(@Path("category_no") String categoryNo);

    /**
     * The usage record is identified by the app id in the path alone, with no request body.
     */
    @POST("workplace/apps/{app_id}/record")
    Observable<CommonResponse> recordUsage(@Path("app_id") String appId);
}
