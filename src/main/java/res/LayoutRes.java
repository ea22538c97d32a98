package res;

import com.chat.uikit.R;

/** The app's layout resource ids under this name. */
public final class LayoutRes {
    private LayoutRes() {
    }

    public static final int dialog_checkin_result = R.layout.dialog_checkin_result;
    public static final int itemRewardTier = R.layout.item_reward_tier;
    public static final int itemTeamInviteRecord = R.layout.item_team_invite_record;
    public static final int itemTeamMember = R.layout.item_team_member;
    public static final int itemTeamTree = R.layout.item_team_tree;
}
