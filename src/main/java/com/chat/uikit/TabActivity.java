/*
 * Hosts the home screen. onCreate builds one equal-width tab per title in tab_bar, and selectTab
 * colours the chosen tab and swaps a new fragment for it into tab_content. The options menu gives
 * each menu item an intent for one screen. The notification permission guide is posted to run
 * after onCreate and is resumed on each onResume.
 */
package com.chat.uikit;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chat.login.ui.WKWebLoginActivity;
import com.chat.uikit.chat.ConversationFragment;
import com.chat.uikit.contacts.NewFriendsActivity;
import com.chat.uikit.group.CreateGroupActivity;
import com.chat.uikit.label.LabelSaveActivity;
import com.chat.uikit.setting.AppLockActivity;
import com.chat.uikit.setting.BlacklistActivity;
import com.chat.uikit.setting.ChangeLoginPwdActivity;
import com.chat.uikit.teaminvite.TeamMembersActivity;
import com.chat.uikit.teaminvite.TeamTreeActivity;
import com.chat.uikit.workplace.fragment.WorkplaceFragment;

import app.permission.NotifyPermissionGuide;

/**
 * The launcher: the home tabs, each tab's screen shown in tab_content; its options menu opens the screens
 * nothing else opens (one item of menu/home.xml per screen, in order); the notification permission guide.
 */
public class TabActivity extends AppCompatActivity {

    private final int[] tabTitles = {R.string.tab_chats, R.string.tab_workplace};
    /**
     * Matched by index with the items of menu/home.xml: item i opens menuScreens[i], so the menu
     * must hold at least this many items, in the same order.
     */
    private final Class<?>[] menuScreens = {CreateGroupActivity.class, NewFriendsActivity.class, AppLockActivity.class,
            ChangeLoginPwdActivity.class, BlacklistActivity.class, LabelSaveActivity.class, WKWebLoginActivity.class,
            TeamTreeActivity.class, TeamMembersActivity.class};
    private LinearLayout tabBar;
    /**
     * Starts at -1 so the first selectTab(0) is not taken as a repeat.
     */
    private int selected = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);
        tabBar = findViewById(R.id.tab_bar);
        for (int i = 0; i < tabTitles.length; i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_tab, tabBar, false);
            tab.setText(tabTitles[i]);
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
        // Posted to the decor view so the guide runs after onCreate has returned.
        getWindow().getDecorView().post(() -> NotifyPermissionGuide.tryShowGuide(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        NotifyPermissionGuide.resumeGuide(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        // An item that has an intent and is not handled in onOptionsItemSelected starts that
        // activity when chosen.
        for (int i = 0; i < menuScreens.length; i++) menu.getItem(i).setIntent(new Intent(this, menuScreens[i]));
        return true;
    }

    public void selectTab(int index) {
        // Re-selecting the current tab keeps its fragment; any other choice replaces the old
        // fragment with a new one, whose state starts fresh.
        if (index == selected) return;
        selected = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(i == index);
            ((TextView) tab).setTextColor(ContextCompat.getColor(this, i == index ? R.color.tab_selected : R.color.tab_normal));
        }
        Fragment fragment = tabFragment(index);
        // commitNow swaps the fragment before selectTab returns.
        if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commitNow();
    }

    private Fragment tabFragment(int index) {
        // Index 0 is the conversation list; any other index gives the workplace.
        return index == 0 ? new ConversationFragment() : new WorkplaceFragment();
    }
}
