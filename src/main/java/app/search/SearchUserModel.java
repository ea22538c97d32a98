/*
 * Singleton model that runs the user search request and reports every outcome through one callback
 * carrying a code, a message and an entity.
 */
package app.search;

import com.chat.base.base.WKBaseModel;
import com.chat.uikit.search.SearchUserEntity;

import app.net.ResultCallback;

public class SearchUserModel extends WKBaseModel {
    private SearchUserModel() {

    }

    /**
     * The holder's field is created when SingletonHolder is first initialized, which the JVM does
     * once, so all callers share one instance.
     */
    public static SearchUserModel getInstance() {
        return SingletonHolder.get();
    }

    public void search(String keyword, SearchUserCallback callback) {
        SearchUserApi api = createService(SearchUserApi.class);
        request(api.searchUsers(keyword), new ResultCallback<SearchUserEntity>() {
            @Override
            public void onSuccess(SearchUserEntity data) {
                // Success is reported as code 200 with an empty message, the code the presenter
                // checks for.
                callback.onResult(200, "", data);
            }

            @Override
            public void onError(int code, String msg) {
                // Failures pass the code and message through with a null entity.
                callback.onResult(code, msg, null);
            }
        });
    }

    /**
     * 单例辅助类.
     */
    private abstract static class SingletonHolder {
        private static final SearchUserModel INSTANCE = new SearchUserModel();

        static SearchUserModel get() {
            return INSTANCE;
        }
    }

    public interface SearchUserCallback {
        void onResult(int code, String msg, SearchUserEntity entity);
    }
}
