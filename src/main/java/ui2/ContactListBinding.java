/*
 * Binds the views of the contact list layout through view binding. inflate and inflateInternal
 * inflate Layouts.contactList and hand the root to bind. bind checks eight required children in a
 * fixed order and returns an immutable holder only if all of them are present. Otherwise it throws
 * NullPointerException naming the first id it could not find.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.Layouts;
import res.ViewIds;

import apkmanager.stringen.v1.StringDecoder;

import com.chat.base.views.sidebar.QuickSideBarTipsView;
import com.chat.base.views.sidebar.QuickSideBarView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ContactListBinding implements ViewBinding {

    /**
     * Private and reachable only through getRoot.
     */
    private final LinearLayout rootLayout;
    public final QuickSideBarTipsView sideBarTips;
    public final QuickSideBarView sideBar;
    public final RecyclerView contactList;
    public final SmartRefreshLayout refreshLayout;
    public final AppCompatImageView addButton;
    public final LinearLayout headerLayout;
    public final AppCompatImageView searchButton;
    public final TextView emptyText;

    private ContactListBinding(
            LinearLayout rootLayout,
            QuickSideBarTipsView sideBarTips,
            QuickSideBarView sideBar,
            RecyclerView contactList,
            SmartRefreshLayout refreshLayout,
            AppCompatImageView addButton,
            LinearLayout headerLayout,
            AppCompatImageView searchButton,
            TextView emptyText
    ) {
        this.rootLayout = rootLayout;
        this.sideBarTips = sideBarTips;
        this.sideBar = sideBar;
        this.contactList = contactList;
        this.refreshLayout = refreshLayout;
        this.addButton = addButton;
        this.headerLayout = headerLayout;
        this.searchButton = searchButton;
        this.emptyText = emptyText;
    }

    /**
     * Each lookup searches below rootView for the given id; rootView must be a LinearLayout
     * because it is cast without a check when the holder is built.
     */
    public static ContactListBinding bind(View rootView) {
        // id always holds the id of the latest lookup, so the error path after the nested ifs
        // reports exactly the view that was missing.
        int id = ViewIds.sideBarTips;
        QuickSideBarTipsView sideBarTips = (QuickSideBarTipsView) ViewBindings.findChildViewById(rootView, id);
        if (sideBarTips != null) {
            id = ViewIds.sideBar;
            QuickSideBarView sideBar = (QuickSideBarView) ViewBindings.findChildViewById(rootView, id);
            if (sideBar != null) {
                // Uses the shared ViewIds.recyclerView name; the view found is the one under this
                // root, stored as contactList.
                id = ViewIds.recyclerView;
                RecyclerView contactList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (contactList != null) {
                    id = ViewIds.refreshLayout;
                    SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
                    if (refreshLayout != null) {
                        id = ViewIds.addButton;
                        AppCompatImageView addButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                        if (addButton != null) {
                            id = ViewIds.contactHeaderLayout;
                            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (headerLayout != null) {
                                // ViewIds.iconView is resolved under this root and stored as
                                // searchButton; the search binding uses the same id name for a
                                // different field.
                                id = ViewIds.iconView;
                                AppCompatImageView searchButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                if (searchButton != null) {
                                    id = ViewIds.contactEmptyText;
                                    TextView emptyText = (TextView) ViewBindings.findChildViewById(rootView, id);
                                    if (emptyText != null) {
                                        // Reached only when all eight lookups succeed; the
                                        // argument order must match the private constructor, which
                                        // takes two views of type AppCompatImageView that would
                                        // still compile if swapped.
                                        return new ContactListBinding((LinearLayout) rootView, sideBarTips, sideBar, contactList, refreshLayout, addButton, headerLayout, searchButton, emptyText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Builds the message from the failed id; getResourceName throws
        // Resources.NotFoundException itself if that id has no name.
        String resourceName = rootView.getResources().getResourceName(id);
        // The interned StringDecoder result followed by the resource name becomes the exception
        // message.
        throw new NullPointerException(StringDecoder._se_v1("").intern().concat(resourceName));
    }

    public static ContactListBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and no attach.
        return inflateInternal(inflater, null, false);
    }

    public static ContactListBinding inflateInternal(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToParent is applied by hand after inflation, so parent must be non-null when it is
        // true or addView throws NullPointerException.
        View root = inflater.inflate(Layouts.contactList, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the LinearLayout that was passed to bind.
        return rootLayout;
    }
}
