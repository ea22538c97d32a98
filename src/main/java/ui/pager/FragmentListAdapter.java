/*
 * Feeds a caller-supplied list of Fragment instances to a ViewPager2, using each fragment's
 * hashCode as its stable item id. setFragments rebuilds the id list in step with the fragment
 * list. createFragment records every id it hands out, so containsItem reports only fragments that
 * have actually been created.
 */
package ui.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 基于 Fragment 列表的 ViewPager2 Adapter。
 * item id 取自各 Fragment 的 hashCode，containsItem() 只认已创建过的 id。
 */
public class FragmentListAdapter extends FragmentStateAdapter {
    List fragments;
    /**
     * Parallel to fragments: index i holds the id of fragment i.
     */
    private final List<Long> itemIds = new ArrayList<>();
    /**
     * Holds ids returned through createFragment. FragmentStateAdapter consults containsItem after
     * a data change to decide which existing fragments to keep.
     */
    private final HashSet<Long> createdIds = new HashSet<>();

    public FragmentListAdapter(FragmentActivity fragmentActivity, List fragments) {
        super(fragmentActivity);
        setFragments(fragments);
    }

    @Override
    public boolean containsItem(long itemId) {
        return createdIds.contains(itemId);
    }

    @Override
    public Fragment createFragment(int position) {
        long id = itemIds.get(position);
        createdIds.add(id);
        return (Fragment) fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return itemIds.get(position);
    }

    public void setFragments(List fragments) {
        // When a different list is passed, the previous list is emptied in place, which also
        // empties it for anyone else holding it.
        if (this.fragments != null && this.fragments != fragments) {
            this.fragments.clear();
        }
        this.fragments = fragments;
        itemIds.clear();
        // fragments must be non-null here because size() is called on it; only getItemCount
        // tolerates null.
        for (int i = 0; i < fragments.size(); i++) {
            itemIds.add((long) ((Fragment) fragments.get(i)).hashCode());
        }
        notifyDataSetChanged();
    }
}
