/*
 * Exposes the workplace endpoints as callback methods on a process-wide singleton. Each method
 * builds a WorkplaceApi service through the inherited createService and passes the resulting
 * Observable, together with the caller's ResultCallback, to the inherited request. Subscription
 * and result delivery therefore follow the base model's rules.
 */
package app.workplace.data;

import com.chat.base.base.WKBaseModel;

import app.net.ResultCallback;

public class WorkplaceModel extends WKBaseModel {

    /**
     * Private so that instances come only from getInstance.
     */
    private WorkplaceModel() {
    }

    public static WorkplaceModel getInstance() {
        return SingletonHolder.getInstance();
    }

    public void addApp(String appId, ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).addApp(appId), resultCallback);
    }

    public void reportUsage(String appId, ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).recordUsage(appId), resultCallback);
    }

    public void removeApp(String appId, ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).removeApp(appId), resultCallback);
    }

    public void getBanners(ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).getBanners(), resultCallback);
    }

    /**
     * This fetches only the category list; the apps for a given category come from
     * getCategoryApps.
     */
    public void getCategoriesAndApps(ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).getCategories(), resultCallback);
    }

    public void getCategoryApps(String categoryNo, ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).getCategoryApps(categoryNo), resultCallback);
    }

    public void getEntries(ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).getDiscoverApps(), resultCallback);
    }

    /**
     * INSTANCE is created when this holder class is first loaded, on the first getInstance call,
     * and JVM class initialisation guarantees that creation happens once even across threads.
     */
    private abstract static class SingletonHolder {
        private static final WorkplaceModel INSTANCE = new WorkplaceModel();

        static WorkplaceModel getInstance() {
            return INSTANCE;
        }
    }

    public void getAddedApps(ResultCallback resultCallback) {
        request(createService(WorkplaceApi.class).getApps(), resultCallback);
    }
}
