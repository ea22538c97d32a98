/*
 * Looks up one user by keyword. The search button, or a keyword passed in through the intent,
 * sends the trimmed input to SearchUserPresenter, which answers through showSearchResult. The
 * result line then shows the matched user's name, or a not-found text.
 */
package com.chat.uikit.search;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chat.base.base.WKBaseActivity;

import app.res.StringRes;
import app.search.SearchUserPresenter;
import app.search.SearchUserView;
import databinding.SearchUserBinding;

/** Finds a user by keyword (the global search's "search user" row hands its keyword on). */
public class SearchUserActivity extends WKBaseActivity<SearchUserBinding> implements SearchUserView {

    private SearchUserPresenter presenter;

    @Override
    protected SearchUserBinding getViewBinding() {
        return SearchUserBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initPresenter() {
        presenter = new SearchUserPresenter(this);
    }

    @Override
    protected void initListener() {
        wkVBinding.searchBtn.setOnClickListener(v -> search());
    }

    @Override
    protected void initData() {
        // When the screen opens with a keyword, that keyword fills the field and is searched at
        // once, with no button press.
        String keyword = getIntent().getStringExtra("");
        if (!TextUtils.isEmpty(keyword)) {
            wkVBinding.searchEt.setText(keyword);
            search();
        }
    }

    private void search() {
        // Blank or whitespace-only input is dropped, so the presenter never receives an empty
        // keyword.
        String keyword = wkVBinding.searchEt.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) presenter.search(keyword);
    }

    @Override
    public void showSearchResult(SearchUserEntity entity) {
        wkVBinding.resultTv.setVisibility(View.VISIBLE);
        // A null answer, an exist value other than 1, or missing data all show the not-found text.
        if (entity != null && entity.exist == 1 && entity.data != null) {
            wkVBinding.resultTv.setText(entity.data.name);
        } else {
            wkVBinding.resultTv.setText(StringRes.user_not_found);
        }
    }

    @Override
    protected void setTitle(TextView titleTv) {
        titleTv.setText(com.chat.uikit.R.string.workplace_search_user_hint);
    }
}
