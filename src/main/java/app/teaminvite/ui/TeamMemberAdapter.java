/*
 * Binds TeamMember items into list rows, filling the avatar, the nickname and several prefixed
 * fields. Phone, invited time and invite code are optional: when one is empty, its text is cleared
 * and its view is hidden with setGone. Level, status, registration time and direct count are
 * always shown, with their prefixes.
 */
package app.teaminvite.ui;

import android.text.TextUtils;

import apkmanager.stringen.v1.H61d49017;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamMember;

import app.res.IdRes;
import res.LayoutRes;

public class TeamMemberAdapter extends BaseQuickAdapter {
    public TeamMemberAdapter() {
        super(LayoutRes.itemTeamMember);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindMember(helper, (TeamMember) item);
    }

    protected void bindMember(BaseViewHolder helper, TeamMember member) {
        AvatarView avatarView = helper.getView(IdRes.avatarId);
        avatarView.showAvatar(member.uid, (byte) 1);

        helper.setText(IdRes.nicknameId, member.displayNickname());
        // An empty or null uid shows nothing rather than a bare prefix.
        helper.setText(IdRes.uidId, TextUtils.isEmpty(member.uid) ? "" : (H61d49017._se_v1("").intern() + member.uid));

        String phone = member.displayPhone();
        helper.setText(IdRes.phoneId, TextUtils.isEmpty(phone) ? "" : phone);
        // setGone with true hides the view, so an empty phone takes no space in the row.
        helper.setGone(IdRes.phoneId, TextUtils.isEmpty(phone));

        helper.setText(IdRes.levelNameId, member.displayLevelName());
        // Unlike the optional fields, this one keeps its prefix even when empty, and if
        // displayRegisteredAt returns null, the concatenation appends the text null.
        helper.setText(IdRes.memberRegisteredAtId, H61d49017._se_v1("").intern() + member.displayRegisteredAt());

        String invitedAt = member.displayInvitedAt();
        helper.setText(IdRes.invitedAtId, TextUtils.isEmpty(invitedAt) ? "" : (H61d49017._se_v1("").intern() + invitedAt));
        helper.setGone(IdRes.invitedAtId, TextUtils.isEmpty(invitedAt));

        String ic = member.invite_code;
        helper.setText(IdRes.inviteCodeId, TextUtils.isEmpty(ic) ? "" : (H61d49017._se_v1("").intern() + ic));
        helper.setGone(IdRes.inviteCodeId, TextUtils.isEmpty(ic));

        // The direct count is wrapped between two fixed strings and always shown.
        helper.setText(IdRes.directCountId, H61d49017._se_v1("").intern() + member.displayDirectCount() + H61d49017._se_v1("").intern());
        helper.setText(IdRes.statusNameId, member.displayStatusName());
    }
}
