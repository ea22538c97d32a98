/*
 * Presenter that sends a keyword to SearchUserModel and routes the result either to the view or to
 * an error toast.
 */
package app.search;

import com.chat.base.base.WKBasePresenter;
import com.chat.uikit.search.SearchUserEntity;

import app.image.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * P层 中介者.
 */
public class SearchUserPresenter implements WKBasePresenter {
    /**
     * A weak reference lets the view be collected while a search is in flight, so it may be gone
     * when the result arrives.
     */
    private final WeakReference viewRef;

    public SearchUserPresenter(SearchUserView view) {
        viewRef = new WeakReference(view);
    }

    @Override
    public void showLoading() {
    }

    public void search(String keyword) {
        SearchUserModel.getInstance().search(keyword, (code, msg, data) -> handleResult(code, msg, data));
    }

    /**
     * Only code 200 reaches the view, and only while it is still referenced. Any other code shows
     * msg as an error toast even when the view is gone.
     */
    private void handleResult(int code, String msg, SearchUserEntity data) {
        if (code == 200) {
            if (viewRef.get() != null) {
                ((SearchUserView) viewRef.get()).showSearchResult(data);
            }
        } else {
            ToastUtils.getInstance().showError(msg);
        }
    }
}
