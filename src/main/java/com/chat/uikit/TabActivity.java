package com.chat.uikit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.chat.uikit.chat.ConversationFragment;
import com.chat.uikit.workplace.fragment.WorkplaceFragment;

/** The launcher: the home tabs, each tab's screen shown in tab_content. */
public class TabActivity extends AppCompatActivity {

    private final int[] tabTitles = {R.string.tab_chats, R.string.tab_workplace};
    private LinearLayout tabBar;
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
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
    }

    public void selectTab(int index) {
        if (index == selected) return;
        selected = index;
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            View tab = tabBar.getChildAt(i);
            tab.setSelected(i == index);
            ((TextView) tab).setTextColor(ContextCompat.getColor(this, i == index ? R.color.tab_selected : R.color.tab_normal));
        }
        Fragment fragment = tabFragment(index);
        if (fragment != null) getSupportFragmentManager().beginTransaction().replace(R.id.tab_content, fragment).commitNow();
    }

    private Fragment tabFragment(int index) {
        return index == 0 ? new ConversationFragment() : new WorkplaceFragment();
    }
}
