package com.chat.uikit.workplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chat.base.act.WKWebViewActivity;
import com.chat.scan.WKScanActivity;
import com.chat.uikit.Launcher;
import com.chat.uikit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.core.AppManager;
import refresh.RefreshLayout;
import stub.AppHandler;
import stub.WorkplaceHandler;

/**
 * The Workplace tab shows the banners, my apps, the categories and a category's apps; an app is added
 * to mine and removed, an app opens its web route (its use recorded), a banner its route, a discover entry its
 * screen. The server's entries come before the built ones. A built entry's key is hidden (""), so it takes the first
 * branch, the scan screen; the server's entry of another key opens the placeholder screen.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WorkplaceTabTest extends WorkplaceTestBase {

    private static View item(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String opened(Activity home) {
        Intent next = shadowOf(home).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("");
    }

    @Test
    public void bannersAppsCategoriesAddRemoveAndDiscover() throws Exception {
        AppHandler.setModule("", "Scan", 1);
        WorkplaceHandler.putBanner("", "Spring", 0, "http://127.0.0.1/spring");
        WorkplaceHandler.putCategory("c1", "Tools");
        WorkplaceHandler.putApp("c1", "notes", "Notes", 1, 0, "http://127.0.0.1/notes", "");
        WorkplaceHandler.putDiscover("help", "Help", "", "");
        launcher = new Launcher();
        Activity home = launcher.play(List.of());
        await(() -> AppManager.getInstance().isModuleEnabledById(""));
        ((ViewGroup) home.findViewById(R.id.tab_bar)).getChildAt(1).performClick();

        ViewPager2 banners = home.findViewById(R.id.bannerView);
        RecyclerView mine = home.findViewById(R.id.myAppsRecyclerView);
        RecyclerView categories = home.findViewById(R.id.categoryRecyclerView);
        RecyclerView apps = home.findViewById(R.id.categoryAppsRecyclerView);
        RecyclerView discover = home.findViewById(R.id.discoverRecyclerView);
        await(() -> banners.getAdapter().getItemCount() == 1 && apps.getAdapter().getItemCount() == 1);
        assertEquals(1, categories.getAdapter().getItemCount());
        assertEquals(View.GONE, mine.getVisibility());
        // the server's entry and two built ones (the scan module is on); the check-in config reads "disabled" under ""
        // and takes the first built one
        await(() -> discover.getAdapter().getItemCount() == 2);

        item(apps, 0).findViewById(R.id.statusView).performClick();
        await(() -> mine.getAdapter().getItemCount() == 1 && mine.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.added), text(item(apps, 0), R.id.statusView));
        item(apps, 0).findViewById(R.id.statusView).performClick();
        await(() -> mine.getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.add), text(item(apps, 0), R.id.statusView));

        item(apps, 0).performClick();
        assertEquals(WKWebViewActivity.class.getName() + " http://127.0.0.1/notes", opened(home));
        await(() -> WorkplaceHandler.usage(Launcher.TOKEN, "notes") == 1);

        pause();
        item((RecyclerView) banners.getChildAt(0), 0).performClick();
        assertEquals(WKWebViewActivity.class.getName() + " http://127.0.0.1/spring", opened(home));

        pause();
        item(discover, 0).performClick();
        assertEquals(DiscoverPlaceholderActivity.class.getName() + " Help", opened(home));
        pause();
        item(discover, 1).performClick();
        assertEquals(WKScanActivity.class.getName() + " null", opened(home));

        // A pull to refresh whose four requests all succeed warns of no network error.
        View parent = banners;
        while (!(parent instanceof RefreshLayout)) parent = (View) parent.getParent();
        RefreshLayout refresh = (RefreshLayout) parent;
        refresh.autoRefresh();
        await(() -> !refresh.isRefreshing());
        assertFalse(ShadowToast.showedToast(home.getString(R.string.network_error)));
    }
}
