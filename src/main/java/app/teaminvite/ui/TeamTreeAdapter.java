/*
 * Shows a team tree as a flat, indented list. setRoot opens the root and flattens the tree
 * depth-first into TreeItems, following only expanded nodes and at most MAX_DEPTH levels.
 * toggleExpand flips one node's expanded flag and rebuilds the whole list from the root held in
 * the first row. Each row's left padding grows with its depth, and an arrow marks nodes that can
 * open.
 */
package app.teaminvite.ui;

import android.text.TextUtils;
import android.view.View;

import apkmanager.stringen.v1.H61d49017;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamTreeNode;

import app.res.IdRes;
import res.LayoutRes;

import app.image.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamTreeAdapter extends BaseQuickAdapter {
    /**
     * Depth is 1-based, with the root at depth 1, so at most four levels are ever listed.
     */
    public static final int MAX_DEPTH = 4;
    private static final int INDENT_DP = 18;

    public static class TreeItem {
        public final TeamTreeNode node;
        public final int depth;

        public TreeItem(TeamTreeNode node, int depth) {
            this.node = node;
            this.depth = depth;
        }
    }

    public TeamTreeAdapter() {
        super(LayoutRes.itemTeamTree);
        // Taps on the avatar are reported as child clicks to whatever listener the host registers.
        addChildClickViewIds(IdRes.avatarId);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (TreeItem) item);
    }

    protected void bindItem(BaseViewHolder helper, TreeItem item) {
        TeamTreeNode node = item.node;
        // E.g. depth 1 gives 18*0+16 = 16dp and depth 3 gives 18*2+16 = 52dp; the right padding
        // stays fixed at 16dp.
        int indentPx = DisplayUtils.dpToPx(INDENT_DP * (item.depth - 1) + 16);
        helper.itemView.setPadding(indentPx, helper.itemView.getPaddingTop(), DisplayUtils.dpToPx(16.0F), helper.itemView.getPaddingBottom());

        AvatarView avatarView = helper.getView(IdRes.avatarId);
        avatarView.showAvatar(node.uid, (byte) 1);
        helper.setText(IdRes.nicknameId, node.displayNickname());
        helper.setText(IdRes.uidId, TextUtils.isEmpty(node.uid) ? "" : (H61d49017._se_v1("").intern() + node.uid));
        helper.setText(IdRes.teamCountId, H61d49017._se_v1("").intern() + node.direct_count + H61d49017._se_v1("").intern() + node.displayTeamCount() + H61d49017._se_v1("").intern());

        View arrow = helper.getView(IdRes.expandArrowId);
        // A node at MAX_DEPTH shows no arrow because its children are never listed; a 90 degree
        // rotation marks an expanded node.
        if (node.hasChildren() && item.depth < MAX_DEPTH) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setRotation(node.expanded ? 90f : 0f);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the text stays aligned across
            // rows.
            arrow.setVisibility(View.INVISIBLE);
        }
    }

    public void setRoot(TeamTreeNode root) {
        if (root == null) {
            setList(new ArrayList<>());
            return;
        }
        // The root is forced open so its direct children appear at once.
        root.expanded = true;
        setList(flatten(root));
    }

    public void toggleExpand(int position) {
        TreeItem item = (TreeItem) getItem(position);
        // Leaf nodes and positions with no item are ignored; a node at MAX_DEPTH still has its
        // flag flipped, but the rebuilt list looks the same.
        if (item != null && item.node.hasChildren()) {
            item.node.expanded = !item.node.expanded;
            // setRoot always puts the depth-1 root first; because expansion state lives on the
            // nodes, rebuilding keeps every other branch as it was.
            TeamTreeNode root = findRoot();
            if (root != null) {
                setList(flatten(root));
            }
        }
    }

    private TeamTreeNode findRoot() {
        if (getData().isEmpty()) return null;
        TreeItem first = (TreeItem) getData().get(0);
        return first.depth == 1 ? first.node : null;
    }

    private List flatten(TeamTreeNode root) {
        List list = new ArrayList<>();
        collectNodes(root, 1, list);
        return list;
    }

    private void collectNodes(TeamTreeNode node, int depth, List list) {
        // Null nodes and anything deeper than MAX_DEPTH are dropped, which also ends the
        // recursion.
        if (node == null || depth > MAX_DEPTH) return;
        list.add(new TreeItem(node, depth));
        // Children are visited in list order right after their parent, giving the depth-first row
        // order that the indentation relies on.
        if (node.expanded && node.hasChildren() && depth < MAX_DEPTH) {
            for (TeamTreeNode child : node.children) {
                collectNodes(child, depth + 1, list);
            }
        }
    }
}
