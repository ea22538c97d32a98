/*
 * Screen-side callback through which the presenter delivers user search results.
 */
package app.search;

import com.chat.base.base.WKBaseView;
import com.chat.uikit.search.SearchUserEntity;

public interface SearchUserView extends WKBaseView {
    void showSearchResult(SearchUserEntity entity);
}
