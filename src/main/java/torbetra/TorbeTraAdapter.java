/*
 * Binds robot menu entries to list rows. Each row shows the entry's command and remark text, and
 * an avatar picked by the entry's robot id.
 */
package torbetra;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.robot.entity.WKRobotMenuEntity;

import app.res.IdRes;
import res.LayoutRes;

/**
 * Robot菜单列表
 */
public class TorbeTraAdapter extends BaseQuickAdapter<WKRobotMenuEntity, BaseViewHolder> {
    public TorbeTraAdapter() {
        // The layout passed here is inflated for every row that convert fills.
        super(LayoutRes.itemTorbeTra);
    }

    @Override
    protected void convert(BaseViewHolder helper, WKRobotMenuEntity item) {
        // setText fills the row's command and remark views with the entry's fields.
        helper.setText(IdRes.cmdTv,item.cmd);
        helper.setText(IdRes.remarkTv,item.remark);
        AvatarView robotIv = helper.getView(IdRes.avatarView);
        // The size is set on every bind because recycled rows reuse the same AvatarView.
        robotIv.setSize(30f);
        robotIv.showAvatar(item.robot_id, (byte) 1);
    }
}
