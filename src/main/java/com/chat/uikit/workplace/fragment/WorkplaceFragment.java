/*
 * Builds a workplace screen from four loads that loadAll starts together: a list of discover
 * entries, a banner carousel, a category strip with its app grid, and the user's own app grid.
 * Each loadAll callback shares pendingRequests and loadedCount. onLoadFinished counts those
 * callbacks down and, after the last one, stops the refresh spinner and chooses between the full
 * error layout and a warning toast. Taps on entries, banners and apps go through openEntry,
 * openBanner and openApp, which end in a native activity or the web view. Adding or removing an
 * app from a category posts to WorkplaceModel, then reloads the user's app grid.
 */
package com.chat.uikit.workplace.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import apkmanager.stringen.v1.StringDecoder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chat.base.act.WKWebViewActivity;
import com.chat.base.base.WKBaseFragment;
import com.chat.base.net.entity.CommonResponse;
import com.chat.scan.WKScanActivity;
import com.chat.uikit.chat.ChatActivity;
import com.chat.uikit.checkin.CheckinActivity;
import com.chat.uikit.checkin.entity.CheckinConfig;
import com.chat.uikit.checkin.entity.CheckinStatus;
import com.chat.uikit.customerservice.entity.CSServiceAccount;
import com.chat.uikit.favorite.FavoriteListActivity;
import com.chat.uikit.label.LabelListActivity;
import com.chat.uikit.live.LiveListActivity;
import com.chat.uikit.moments.MomentsActivity;
import com.chat.uikit.search.remote.GlobalActivity;
import com.chat.uikit.sticker.StickerShopActivity;
import com.chat.uikit.teaminvite.TeamInviteActivity;
import com.chat.uikit.workplace.DiscoverPlaceholderActivity;
import com.chat.uikit.workplace.entity.DiscoverEntry;
import com.chat.uikit.workplace.entity.WorkplaceApp;
import com.chat.uikit.workplace.entity.WorkplaceBanner;
import com.chat.uikit.workplace.entity.WorkplaceCategory;

import app.net.ResultCallback;

import app.res.StringRes;

import app.image.ToastUtils;

import app.click.ClickDebouncer;

import refresh.RefreshLayout;

import customerservice.CustomerServiceManager;

import app.core.AppManager;

import app.workplace.data.WorkplaceModel;

import app.workplace.ui.DiscoverAdapter;
import app.workplace.ui.WorkplaceAppAdapter;
import app.workplace.ui.WorkplaceBannerAdapter;
import app.workplace.ui.WorkplaceCategoryAdapter;

import checkin.api.CheckinManager;

import databinding.WorkplaceFragmentBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * All loads start from initView, pull-to-refresh or the retry button. Every server callback
 * returns early once the fragment is detached, so it never touches views that are gone.
 */
public class WorkplaceFragment extends WKBaseFragment<WorkplaceFragmentBinding> {

    /**
     * Each adapter is created once in initView before loadAll runs, because the load callbacks
     * write straight into them.
     */
    private WorkplaceBannerAdapter bannerAdapter;
    private WorkplaceAppAdapter appAdapter;
    private WorkplaceCategoryAdapter categoryAdapter;
    private DiscoverAdapter entryAdapter;
    /**
     * Shows the apps of the selected category; its add/remove toggle is wired to toggleAppAdded,
     * unlike appAdapter.
     */
    private WorkplaceAppAdapter addedAppAdapter;
    /**
     * Holds the latest category list and is never null: it starts empty, and a null server result
     * is replaced with an empty list.
     */
    private List<WorkplaceCategory> categories = new ArrayList<>();
    /**
     * Set to 4 by loadAll, one for each tracked request; loadCategoryApps and the check-in calls
     * are not counted here.
     */
    private int pendingRequests = 0;
    // number of requests that failed during the current load
    private int loadedCount = 0;
    /**
     * Set only by pull-to-refresh and retry, so the partial-failure toast appears after a
     * user-started reload and not after the first load from initView.
     */
    private boolean refreshRequested = false;

    @Override
    protected WorkplaceFragmentBinding getViewBinding() {
        return WorkplaceFragmentBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initListener() {
        // Only pull-to-refresh is used; the whole screen is reloaded at once, so there is nothing
        // to page.
        wkVBinding.refreshLayout.setLoadMoreEnabled(false);
        wkVBinding.refreshLayout.setRefreshListener(this::onRefresh);
        wkVBinding.retryButton.setOnClickListener(this::onRetryClick);
    }

    @Override
    protected void initView() {
        entryAdapter = new DiscoverAdapter();
        // Nested scrolling is turned off on each inner list so that scroll gestures go to the
        // enclosing layout.
        wkVBinding.discoverRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        wkVBinding.discoverRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.discoverRecyclerView.setAdapter(entryAdapter);
        // The item click installs a ClickDebouncer listener on the clicked view; the entry is read
        // by position when that listener fires.
        entryAdapter.setOnItemClickListener((adapter, view, position) -> bindEntryClick(adapter, view, position));

        bannerAdapter = new WorkplaceBannerAdapter();
        bannerAdapter.setOnBannerClickListener(banner -> openBanner(banner));
        wkVBinding.bannerView.setAdapter(bannerAdapter);

        appAdapter = new WorkplaceAppAdapter(false);
        // A 4-column grid, the same as categoryAppsRecyclerView below.
        wkVBinding.myAppsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.myAppsRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.myAppsRecyclerView.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener((adapter, view, position) -> bindAppClick(adapter, view, position));

        categoryAdapter = new WorkplaceCategoryAdapter();
        wkVBinding.categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        wkVBinding.categoryRecyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setOnItemClickListener((adapter, view, position) -> onCategoryClick(adapter, view, position));

        addedAppAdapter = new WorkplaceAppAdapter(true);
        wkVBinding.categoryAppsRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        wkVBinding.categoryAppsRecyclerView.setNestedScrollingEnabled(false);
        wkVBinding.categoryAppsRecyclerView.setAdapter(addedAppAdapter);
        addedAppAdapter.setOnItemClickListener((adapter, view, position) -> bindAddedAppClick(adapter, view, position));
        // The toggle callback gets the tapped app and its adapter position; toggleAppAdded uses
        // that position to redraw the row.
        addedAppAdapter.setListener((app, position) -> toggleAppAdded(app, position));
        // Called last so that every adapter and listener exists before any callback can arrive.
        loadAll();
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        refreshRequested = true;
        loadAll();
    }

    private void onRetryClick(View v) {
        // The error layout is hidden at once so the user sees the reload start; onLoadFinished
        // shows it again if all four requests fail.
        wkVBinding.errorLayout.setVisibility(View.GONE);
        refreshRequested = true;
        loadAll();
    }

    private void bindEntryClick(BaseQuickAdapter adapter, View view, int position) {
        ClickDebouncer.setSingleClickListener(view, v -> onEntryItemClick(adapter, position, v));
    }

    private void onEntryItemClick(BaseQuickAdapter adapter, int position, View v) {
        DiscoverEntry entry = (DiscoverEntry) adapter.getItem(position);
        if (entry == null) {
            return;
        }
        openEntry(entry);
    }

    private void bindAppClick(BaseQuickAdapter adapter, View view, int position) {
        ClickDebouncer.setSingleClickListener(view, v -> onAppItemClick(adapter, position, v));
    }

    private void onAppItemClick(BaseQuickAdapter adapter, int position, View v) {
        WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
        if (app == null) {
            return;
        }
        openApp(app);
    }

    /**
     * Category taps are not debounced; each tap highlights the row and starts a new fetch of that
     * category's apps.
     */
    private void onCategoryClick(BaseQuickAdapter adapter, View view, int position) {
        WorkplaceCategory category = (WorkplaceCategory) adapter.getItem(position);
        if (category == null) {
            return;
        }
        categoryAdapter.setSelectedPosition(position);
        loadCategoryApps(category);
    }

    private void bindAddedAppClick(BaseQuickAdapter adapter, View view, int position) {
        ClickDebouncer.setSingleClickListener(view, v -> onAddedAppItemClick(adapter, position, v));
    }

    private void onAddedAppItemClick(BaseQuickAdapter adapter, int position, View v) {
        WorkplaceApp app = (WorkplaceApp) adapter.getItem(position);
        if (app == null) {
            return;
        }
        openApp(app);
    }

    /**
     * Both counters are reset before any request starts, because a callback could in principle
     * arrive and call onLoadFinished while this method is still running.
     */
    private void loadAll() {
        pendingRequests = 4;
        loadedCount = 0;
        loadEntries();
        loadBanners();
        loadCategoriesAndApps();
        loadAddedApps();
    }

    /**
     * Example: after loadAll, pendingRequests goes 4 → 3 → 2 → 1 with nothing else happening, and
     * the fourth call reaches 0 and runs the rest of the method.
     */
    private void onLoadFinished() {
        pendingRequests--;
        if (pendingRequests > 0) {
            return;
        }
        // Clamping to zero keeps the counter from going negative when loadAddedApps runs again
        // outside loadAll, as toggleAppAdded does.
        pendingRequests = 0;
        wkVBinding.refreshLayout.stopRefresh();
        if (!isAdded()) {
            return;
        }
        // Each of the four loads adds at most one failure, so a count of 4 means everything
        // failed. Example: one failed request gives loadedCount 1, which hides the error layout,
        // and a toast is shown only if the load came from refresh or retry.
        if (loadedCount >= 4) {
            wkVBinding.errorLayout.setVisibility(View.VISIBLE);
        } else {
            wkVBinding.errorLayout.setVisibility(View.GONE);
            if (refreshRequested && loadedCount > 0) {
                ToastUtils.getInstance().showWarning(getString(StringRes.network_error));
            }
        }
        refreshRequested = false;
    }

    private void loadEntries() {
        WorkplaceModel.getInstance().getEntries(new ResultCallback<List<DiscoverEntry>>() {
            @Override
            public void onSuccess(List<DiscoverEntry> entries) {
                if (!isAdded()) {
                    return;
                }
                // The server list is passed through buildEntries, which appends the optional and
                // fixed entries.
                entryAdapter.setList(buildEntries(entries));
                // Check-in lookups are chained after setList so that removeEntryItem and
                // refreshEntryItem search a list that is already filled.
                loadCheckinConfig();
                onLoadFinished();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                loadedCount++;
                // A failure still fills the list with the built-in default entries, but counts
                // toward loadedCount like any other failed load.
                entryAdapter.setList(buildEntries(buildDefaultEntries()));
                loadCheckinConfig();
                onLoadFinished();
            }
        });
    }

    private void loadBanners() {
        WorkplaceModel.getInstance().getBanners(new ResultCallback<List<WorkplaceBanner>>() {
            @Override
            public void onSuccess(List<WorkplaceBanner> banners) {
                if (!isAdded()) {
                    return;
                }
                bannerAdapter.setBanners(banners);
                // A null or empty list hides the carousel instead of leaving an empty view.
                wkVBinding.bannerView.setVisibility(banners == null || banners.isEmpty() ? View.GONE : View.VISIBLE);
                onLoadFinished();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                loadedCount++;
                wkVBinding.bannerView.setVisibility(View.GONE);
                onLoadFinished();
            }
        });
    }

    private void loadCategoriesAndApps() {
        WorkplaceModel.getInstance().getCategoriesAndApps(new ResultCallback<List<WorkplaceCategory>>() {
            @Override
            public void onSuccess(List<WorkplaceCategory> result) {
                if (!isAdded()) {
                    return;
                }
                // An empty result clears the category grid and hides both its list and its empty
                // view. A non-empty one selects position 0 and fetches that category's apps.
                categories = result == null ? new ArrayList<>() : result;
                categoryAdapter.setList(categories);
                if (categories.isEmpty()) {
                    addedAppAdapter.setList(new ArrayList<>());
                    wkVBinding.categoryAppsRecyclerView.setVisibility(View.GONE);
                    wkVBinding.categoryAppsEmptyView.setVisibility(View.GONE);
                } else {
                    wkVBinding.categoryAppsRecyclerView.setVisibility(View.VISIBLE);
                    wkVBinding.categoryAppsEmptyView.setVisibility(View.GONE);
                    categoryAdapter.setSelectedPosition(0);
                    loadCategoryApps(categories.get(0));
                }
                onLoadFinished();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                loadedCount++;
                // showToast drops a null or empty msg, so a failure without a message only counts
                // toward loadedCount.
                showToast(msg);
                onLoadFinished();
            }
        });
    }

    /**
     * This fetch is not part of pendingRequests, so a refresh can finish and stop the spinner
     * before the category grid arrives.
     */
    private void loadCategoryApps(WorkplaceCategory category) {
        WorkplaceModel.getInstance().getCategoryApps(category.category_no, new ResultCallback<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> list) {
                if (!isAdded()) {
                    return;
                }
                addedAppAdapter.setList(list);
                wkVBinding.categoryAppsRecyclerView.setVisibility(View.VISIBLE);
                // The grid stays visible and the empty view sits beside it only when the category
                // has no apps.
                wkVBinding.categoryAppsEmptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                showToast(msg);
            }
        });
    }

    private void loadAddedApps() {
        WorkplaceModel.getInstance().getAddedApps(new ResultCallback<List<WorkplaceApp>>() {
            @Override
            public void onSuccess(List<WorkplaceApp> list) {
                if (!isAdded()) {
                    return;
                }
                // The loading view is hidden after either outcome. On success the grid is hidden
                // when the list is null or empty.
                appAdapter.setList(list);
                boolean noApps = list == null || list.isEmpty();
                wkVBinding.myAppsRecyclerView.setVisibility(noApps ? View.GONE : View.VISIBLE);
                wkVBinding.myAppsLoadingView.setVisibility(View.GONE);
                onLoadFinished();
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                loadedCount++;
                wkVBinding.myAppsRecyclerView.setVisibility(View.GONE);
                wkVBinding.myAppsLoadingView.setVisibility(View.GONE);
                onLoadFinished();
            }
        });
    }

    /**
     * The fallback used when the entries request fails: four entries whose titles come from string
     * resources, passed on to buildEntries like a server list.
     */
    private List<DiscoverEntry> buildDefaultEntries() {
        List<DiscoverEntry> entries = new ArrayList<>();
        entries.add(createEntry(StringDecoder._se_v1("").intern(), getString(StringRes.discover_scan), StringDecoder._se_v1("").intern()));
        entries.add(createEntry(StringDecoder._se_v1("").intern(), getString(StringRes.discover_live), StringDecoder._se_v1("").intern()));
        entries.add(createEntry(StringDecoder._se_v1("").intern(), getString(StringRes.discover_moments), StringDecoder._se_v1("").intern()));
        entries.add(createEntry(StringDecoder._se_v1("").intern(), getString(StringRes.discover_favorites), StringDecoder._se_v1("").intern()));
        return entries;
    }

    /**
     * Copies the input list and appends to the copy. The optional entry is added only when
     * AppManager reports that module enabled, and the fixed entry is always added last.
     */
    private List<DiscoverEntry> buildEntries(List<DiscoverEntry> entries) {
        List<DiscoverEntry> list = new ArrayList<>(entries);
        // the same key is used as module id and as entry key
        String moduleKey = StringDecoder._se_v1("").intern();
        boolean moduleEnabled = AppManager.getInstance().isModuleEnabledById(moduleKey);
        String kind = StringDecoder._se_v1("").intern();
        if (moduleEnabled) {
            list.add(createEntry(moduleKey, getString(StringRes.discover_optional_entry), kind));
        }
        list.add(createEntry(StringDecoder._se_v1("").intern(), getString(StringRes.discover_fixed_entry), kind));
        return list;
    }

    /**
     * Every built entry has enabled set to 1 and an empty url, so openEntry's web-url branch never
     * matches these entries. They open by key or fall through to the placeholder screen.
     */
    private DiscoverEntry createEntry(String key, String title, String kind) {
        DiscoverEntry entry = new DiscoverEntry();
        entry.key = key;
        entry.title = title;
        entry.kind = kind;
        entry.enabled = 1;
        entry.url = "";
        return entry;
    }

    /**
     * Keys are checked in order and the first match returns. An entry with no key match opens the
     * web view only if its kind matches and its url is non-empty; anything else opens
     * DiscoverPlaceholderActivity with the entry title.
     */
    private void openEntry(DiscoverEntry entry) {
        if (getActivity() == null) {
            return;
        }
        String key = entry.key;
        String scanKey = StringDecoder._se_v1("").intern();
        if (scanKey.equals(key)) {
            // This is the only key-matched entry that also checks AppManager before launching;
            // when the module is off, a toast is shown instead.
            if (!AppManager.getInstance().isModuleEnabledById(scanKey)) {
                showToast(getString(StringRes.discover_section_disabled));
                return;
            }
            startActivity(new Intent(getActivity(), WKScanActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), MomentsActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), LiveListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), CheckinActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), FavoriteListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), TeamInviteActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            openCustomerService();
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), StickerShopActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), LabelListActivity.class));
            return;
        }
        if (StringDecoder._se_v1("").intern().equals(entry.key)) {
            startActivity(new Intent(getActivity(), GlobalActivity.class));
            return;
        }
        // kind and a non-empty url are both required; an entry with this kind but an empty url
        // still falls through to the placeholder screen.
        if (StringDecoder._se_v1("").intern().equals(entry.kind) && !TextUtils.isEmpty(entry.url)) {
            openWebUrl(entry.url);
            return;
        }
        Intent intent = new Intent(getActivity(), DiscoverPlaceholderActivity.class);
        intent.putExtra(StringDecoder._se_v1("").intern(), entry.title);
        startActivity(intent);
    }

    /**
     * The service account is fetched each time the entry is tapped, and the chat opens only when
     * the result exists, is flagged as existing and has a non-empty uid.
     */
    private void openCustomerService() {
        if (getActivity() == null) {
            return;
        }
        CustomerServiceManager.getInstance().getServiceAccount(new ResultCallback<CSServiceAccount>() {
            @Override
            public void onSuccess(CSServiceAccount account) {
                // These callbacks check getActivity instead of isAdded, as the launch needs an
                // activity for its Intent.
                if (getActivity() == null) {
                    return;
                }
                if (account == null || !account.exists || TextUtils.isEmpty(account.uid)) {
                    ToastUtils.getInstance().showWarning(getString(StringRes.cs_customer_unavaliable));
                    return;
                }
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra(StringDecoder._se_v1("").intern(), account.uid);
                // The value is put as a byte so the extra is stored with byte type, and the
                // receiving activity must read it as a byte.
                intent.putExtra(StringDecoder._se_v1("").intern(), (byte) 3);
                intent.putExtra(StringDecoder._se_v1("").intern(), account.name);
                startActivity(intent);
            }

            @Override
            public void onError(int code, String msg) {
                // The server message is shown as is, without the empty check that showToast
                // applies.
                ToastUtils.getInstance().showWarning(msg);
            }
        });
    }

    /**
     * A null config is handled like an enabled one: the status is still loaded. The entry is
     * removed only when a config says the feature is disabled or its entry is hidden. A failed
     * config request also goes on to load the status.
     */
    private void loadCheckinConfig() {
        CheckinManager.getInstance().getConfig(new ResultCallback<CheckinConfig>() {
            @Override
            public void onSuccess(CheckinConfig config) {
                if (!isAdded()) {
                    return;
                }
                if (config != null && (!config.enabled || !config.entry_visible)) {
                    removeEntryItem();
                } else {
                    loadCheckinStatus();
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded()) {
                    return;
                }
                loadCheckinStatus();
            }
        });
    }

    private void loadCheckinStatus() {
        CheckinManager.getInstance().getStatus(new ResultCallback<CheckinStatus>() {
            @Override
            public void onSuccess(CheckinStatus status) {
                // A null status leaves the adapter unchanged; status errors are ignored and the
                // entry keeps its last look.
                if (!isAdded() || status == null) {
                    return;
                }
                // The status values are stored on the adapter, not on an entry, so only a redraw
                // of the matching row is needed afterwards.
                entryAdapter.setStatus(status.signed_today, status.streak_days, status.today_reward_cents);
                refreshEntryItem();
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * Removes only the first entry whose key matches and notifies that single position. If no
     * entry matches, nothing changes.
     */
    private void removeEntryItem() {
        List<DiscoverEntry> list = entryAdapter.getData();
        if (list == null) {
            return;
        }
        // Returning right after remove keeps the loop index valid, because the list shrinks under
        // it.
        for (int i = 0; i < list.size(); i++) {
            DiscoverEntry entry = list.get(i);
            String key = entry.key;
            if (StringDecoder._se_v1("").intern().equals(key)) {
                list.remove(i);
                entryAdapter.notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * Redraws only the first row whose key matches, so it can show the status that was just set on
     * the adapter.
     */
    private void refreshEntryItem() {
        List<DiscoverEntry> list = entryAdapter.getData();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            DiscoverEntry entry = list.get(i);
            String key = entry.key;
            if (StringDecoder._se_v1("").intern().equals(key)) {
                entryAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * When jump_type is 1, the route must start with one of two prefixes, and an empty route gets
     * the unsupported toast here before the invalid check below. Any other jump_type only needs a
     * non-empty route.
     */
    private void openBanner(WorkplaceBanner banner) {
        if (banner.jump_type == 1
                && (TextUtils.isEmpty(banner.route)
                || (!banner.route.startsWith(StringDecoder._se_v1("").intern()) && !banner.route.startsWith(StringDecoder._se_v1("").intern())))) {
            showToast(getString(StringRes.workplace_route_unsupported));
            return;
        }
        if (TextUtils.isEmpty(banner.route)) {
            showToast(getString(StringRes.workplace_jump_invalid));
            return;
        }
        openWebUrl(banner.route);
    }

    private void openApp(WorkplaceApp app) {
        // A status of 0 blocks the launch before any route is checked and before usage is
        // reported.
        if (app.status == 0) {
            showToast(getString(StringRes.workplace_inactive));
            return;
        }
        // jump_type 0 uses web_route and 1 uses app_route after the same prefix check as banners.
        // Any other value leaves targetUrl null and ends at the invalid-jump toast.
        String targetUrl = null;
        if (app.jump_type == 0) {
            targetUrl = app.web_route;
        } else if (app.jump_type == 1) {
            if (TextUtils.isEmpty(app.app_route)
                    || (!app.app_route.startsWith(StringDecoder._se_v1("").intern()) && !app.app_route.startsWith(StringDecoder._se_v1("").intern()))) {
                showToast(getString(StringRes.workplace_route_unsupported));
                return;
            }
            targetUrl = app.app_route;
        }
        if (TextUtils.isEmpty(targetUrl)) {
            showToast(getString(StringRes.workplace_jump_invalid));
            return;
        }
        // Usage is reported only after all checks pass and just before launch; its callbacks are
        // empty, so a failed report does not stop the launch.
        reportAppUsage(app.app_id);
        openWebUrl(targetUrl);
    }

    /**
     * Every banner, app and web entry opens in WKWebViewActivity, with the URL put as a single
     * extra.
     */
    private void openWebUrl(String url) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), WKWebViewActivity.class);
        String finalUrl = url;
        intent.putExtra(StringDecoder._se_v1("").intern(), finalUrl);
        startActivity(intent);
    }

    private void reportAppUsage(String appID) {
        WorkplaceModel.getInstance().reportUsage(appID, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    /**
     * is_added 1 means the app is already in the user's list, so a tap removes it; any other value
     * adds it. The local flag changes only after the server succeeds. The row is redrawn by its
     * saved position, and loadAddedApps then refreshes the user's grid.
     */
    private void toggleAppAdded(WorkplaceApp app, int position) {
        if (app.is_added == 1) {
            WorkplaceModel.getInstance().removeApp(app.app_id, new ResultCallback<CommonResponse>() {
                @Override
                public void onSuccess(CommonResponse response) {
                    if (!isAdded()) {
                        return;
                    }
                    app.is_added = 0;
                    addedAppAdapter.notifyItemChanged(position);
                    loadAddedApps();
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors leave is_added and the row unchanged; showToast checks isAdded
                    // itself, so no guard is needed here.
                    showToast(msg);
                }
            });
            return;
        }
        WorkplaceModel.getInstance().addApp(app.app_id, new ResultCallback<CommonResponse>() {
            @Override
            public void onSuccess(CommonResponse response) {
                if (!isAdded()) {
                    return;
                }
                app.is_added = 1;
                addedAppAdapter.notifyItemChanged(position);
                loadAddedApps();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    /**
     * Shows nothing for a null or empty message or while the fragment is detached, so callers can
     * pass server messages without checking them.
     */
    public void showToast(String message) {
        if (isAdded() && !TextUtils.isEmpty(message)) {
            ToastUtils.getInstance().showWarning(message);
        }
    }
}
