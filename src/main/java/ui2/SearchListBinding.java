/*
 * Binds the views of the search list layout through view binding. inflate and inflateInternal
 * inflate Layouts.searchList and pass the root to bind. bind looks up ten required children in a
 * fixed order, starting with the title and ending with the suggestion list. It builds an immutable
 * holder only when every lookup succeeds, and otherwise throws NullPointerException carrying the
 * resource name of the first missing id.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

import apkmanager.stringen.v1.StringDecoder;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class SearchListBinding implements ViewBinding {

    /**
     * Private root, handed out only by getRoot.
     */
    private final LinearLayout rootLayout;
    public final TextView titleText;
    public final ProgressBar loadingBar;
    public final TextView emptyText;
    /**
     * resultList and suggestionList are two separate RecyclerView fields looked up under different
     * ids, so swapping their constructor arguments would compile but show the wrong list.
     */
    public final RecyclerView resultList;
    public final SmartRefreshLayout refreshLayout;
    public final LinearLayout searchBar;
    public final AppCompatEditText searchInput;
    public final AppCompatImageView clearButton;
    public final LinearLayout headerLayout;
    public final RecyclerView suggestionList;

    private SearchListBinding(
            LinearLayout rootLayout,
            TextView titleText,
            ProgressBar loadingBar,
            TextView emptyText,
            RecyclerView resultList,
            SmartRefreshLayout refreshLayout,
            LinearLayout searchBar,
            AppCompatEditText searchInput,
            AppCompatImageView clearButton,
            LinearLayout headerLayout,
            RecyclerView suggestionList
    ) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.loadingBar = loadingBar;
        this.emptyText = emptyText;
        this.resultList = resultList;
        this.refreshLayout = refreshLayout;
        this.searchBar = searchBar;
        this.searchInput = searchInput;
        this.clearButton = clearButton;
        this.headerLayout = headerLayout;
        this.suggestionList = suggestionList;
    }

    /**
     * rootView must be the LinearLayout inflated from the search list layout; it is cast without a
     * check when the holder is built.
     */
    public static SearchListBinding bind(View rootView) {
        // id is updated before each lookup, so after a failed lookup it still names the view that
        // was missing.
        int id = ViewIds.searchTitleText;
        TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ViewIds.loadingBar;
            ProgressBar loadingBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingBar != null) {
                id = ViewIds.searchEmptyText;
                TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (emptyText != null) {
                    // The shared ViewIds.recyclerView name is resolved under this root and stored
                    // as resultList.
                    id = ViewIds.recyclerView;
                    RecyclerView resultList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                    if (resultList != null) {
                        id = ViewIds.refreshLayout;
                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                        if (refreshLayout != null) {
                            id = ViewIds.searchBar;
                            LinearLayout searchBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (searchBar != null) {
                                id = ViewIds.searchInput;
                                AppCompatEditText searchInput = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
                                if (searchInput != null) {
                                    // ViewIds.iconView is resolved under this root and stored as
                                    // clearButton; the contact binding uses the same id name for
                                    // its own field.
                                    id = ViewIds.iconView;
                                    AppCompatImageView clearButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (clearButton != null) {
                                        id = ViewIds.searchHeaderLayout;
                                        LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                        if (headerLayout != null) {
                                            id = ViewIds.suggestionList;
                                            RecyclerView suggestionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                            if (suggestionList != null) {
                                                // The only success path, taken when all ten lookups
                                                // returned non-null; the argument order must match
                                                // the private constructor.
                                                return new SearchListBinding((LinearLayout) rootView, titleText, loadingBar, emptyText, resultList, refreshLayout, searchBar, searchInput, clearButton, headerLayout, suggestionList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the failed id into its package:type/name form for the message; getResourceName
        // throws Resources.NotFoundException if the id has no name.
        String resourceName = rootView.getResources().getResourceName(id);
        // The exception message is the interned StringDecoder result with the resource name
        // appended.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(resourceName));
    }

    public static SearchListBinding inflate(LayoutInflater inflater) {
        // Inflates without a parent and without attaching.
        return inflateInternal(inflater, null, false);
    }

    public static SearchListBinding inflateInternal(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToParent false and attaches by hand, so the method always returns a
        // binding for the inflated view; parent must be non-null when attachToParent is true or
        // addView throws NullPointerException.
        View root = inflater.inflate(Layouts.searchList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the same LinearLayout that bind was given.
        return rootLayout;
    }
}
