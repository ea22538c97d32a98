/*
 * Adapts the moment popup menu's callbacks to the owning MomentAdapter's listener for one Moment.
 * The icon action maps to like, the header click to comment and delete to delete, while the extra
 * action does nothing.
 */
package app.moments.ui;

import com.chat.uikit.moments.MomentMenuHelper;
import com.chat.uikit.moments.entity.Moment;

class MomentActionListener implements MomentMenuHelper.MomentMenuListener {

    final MomentAdapter this$0;
    final Moment val$item;

    MomentActionListener(MomentAdapter adapter, Moment moment) {
        this$0 = adapter;
        val$item = moment;
    }

    @Override
    public void onIconAction() {
        MomentAdapter.getListener(this$0).onLikeMoment(val$item);
    }

    @Override
    public void onHeaderClick() {
        MomentAdapter.getListener(this$0).onCommentMoment(val$item);
    }

    @Override
    public void onDelete() {
        MomentAdapter.getListener(this$0).onDeleteMoment(val$item);
    }

    @Override
    public void onExtraAction() {
    }
}
