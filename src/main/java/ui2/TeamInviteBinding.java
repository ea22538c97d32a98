/*
 * Inflates the team_invite layout, casts its root to FrameLayout and looks up twenty-six children
 * through the find helper statically imported from CheckinBinding. Unlike the findViewById-based
 * bindings here, a missing id stops construction with NullPointerException naming the resource.
 * Every field of a built binding is therefore non-null. inflate is the only factory.
 */
package ui2;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.R;

import androidx.viewbinding.ViewBinding;

import static ui2.CheckinBinding.find;

/** Binding of the team invite screen (layout team_invite). */
public final class TeamInviteBinding implements ViewBinding {
    private final FrameLayout root;
    /**
     * loadingView, errorLayout and contentLayout are all required children, and this class sets no
     * visibility on any of them.
     */
    public final ProgressBar loadingView;
    public final LinearLayout errorLayout;
    public final TextView errorTv;
    public final TextView retryBtn;
    public final LinearLayout contentLayout;
    public final LinearLayout headerCard;
    public final LinearLayout inviteCodeCard;
    public final LinearLayout statsCard;
    /**
     * find casts through its generic type, so the view with id avatarView must be an AvatarView or
     * the assignment throws ClassCastException.
     */
    public final AvatarView avatarView;
    public final TextView nameTv;
    public final TextView uidTv;
    public final TextView inviteCodeTv;
    public final TextView copyBtn;
    public final TextView shareBtn;
    public final TextView qrBtn;
    public final TextView recordsBtn;
    public final TextView totalCountTv;
    public final TextView directCountTv;
    public final TextView todayCountTv;
    public final TextView monthCountTv;
    public final TextView todaySummaryTv;
    public final LinearLayout rewardLayout;
    public final TextView rewardInviteCountTv;
    public final TextView rewardNextTv;
    public final ProgressBar rewardProgressBar;
    public final LinearLayout rewardTierLayout;

    /**
     * find searches below the root only, so an id placed on the root FrameLayout itself would not
     * be found. The call order decides which missing id is reported first: loadingView, then
     * errorLayout, and so on.
     */
    private TeamInviteBinding(View view) {
        root = (FrameLayout) view;
        loadingView = find(view, R.id.loadingView);
        errorLayout = find(view, R.id.errorLayout);
        errorTv = find(view, R.id.errorTv);
        retryBtn = find(view, R.id.retryBtn);
        contentLayout = find(view, R.id.contentLayout);
        headerCard = find(view, R.id.headerCard);
        inviteCodeCard = find(view, R.id.inviteCodeCard);
        statsCard = find(view, R.id.statsCard);
        avatarView = find(view, R.id.avatarView);
        nameTv = find(view, R.id.nameTv);
        uidTv = find(view, R.id.uidTv);
        inviteCodeTv = find(view, R.id.inviteCodeTv);
        copyBtn = find(view, R.id.copyBtn);
        shareBtn = find(view, R.id.shareBtn);
        qrBtn = find(view, R.id.qrBtn);
        recordsBtn = find(view, R.id.recordsBtn);
        totalCountTv = find(view, R.id.totalCountTv);
        directCountTv = find(view, R.id.directCountTv);
        todayCountTv = find(view, R.id.todayCountTv);
        monthCountTv = find(view, R.id.monthCountTv);
        todaySummaryTv = find(view, R.id.todaySummaryTv);
        rewardLayout = find(view, R.id.rewardLayout);
        rewardInviteCountTv = find(view, R.id.rewardInviteCountTv);
        rewardNextTv = find(view, R.id.rewardNextTv);
        rewardProgressBar = find(view, R.id.rewardProgressBar);
        rewardTierLayout = find(view, R.id.rewardTierLayout);
    }

    public static TeamInviteBinding inflate(LayoutInflater inflater) {
        return new TeamInviteBinding(inflater.inflate(R.layout.team_invite, null, false));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
