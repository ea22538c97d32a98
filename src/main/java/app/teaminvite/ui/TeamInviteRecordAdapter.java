/*
 * Binds TeamInviteRecord items into list rows. Each row shows an avatar, a nickname, and a
 * registration date converted from one fixed pattern to another. It also shows a real-name status
 * badge whose text, background and text color all follow the same verified flag.
 */
package app.teaminvite.ui;

import androidx.core.content.ContextCompat;

import apkmanager.stringen.v1.H61d49017;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.teaminvite.entity.TeamInviteRecord;

import app.res.ColorRes;
import res.DrawableRes;
import app.res.IdRes;
import res.LayoutRes;
import app.res.StringRes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TeamInviteRecordAdapter extends BaseQuickAdapter {
    public TeamInviteRecordAdapter() {
        super(LayoutRes.itemTeamInviteRecord);
    }

    /**
     * Both formats are static and shared by every adapter instance; SimpleDateFormat isn't
     * thread-safe, so formatDate must only run on one thread at a time.
     */
    private static final SimpleDateFormat parseFormat =
            new SimpleDateFormat(H61d49017._se_v1("").intern(), Locale.US);
    private static final SimpleDateFormat outputFormat =
            new SimpleDateFormat(H61d49017._se_v1("").intern(), Locale.US);

    /**
     * Null or empty input gives an empty string, and text that fails to parse is returned
     * unchanged, so a bad date never blanks the row or throws.
     */
    private String formatDate(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        try {
            Date d = parseFormat.parse(raw);
            if (d != null) return outputFormat.format(d);
        } catch (ParseException ignored) {
        }
        return raw;
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The cast assumes every list item is a TeamInviteRecord; any other type throws
        // ClassCastException.
        bindRecord(helper, (TeamInviteRecord) item);
    }

    protected void bindRecord(BaseViewHolder helper, TeamInviteRecord record) {
        AvatarView avatarView = helper.getView(IdRes.avatarId);
        avatarView.showAvatar(record.displayUid(), (byte) 1);

        helper.setText(IdRes.nicknameId, record.displayNickname());
        // The reformatted date is passed as the format argument of the registered-at string
        // resource.
        helper.setText(IdRes.recordRegisteredAtId, helper.itemView.getContext().getString(StringRes.stringRegisteredAt, formatDate(record.displayRegisteredAt())));

        // Reading the flag once keeps the badge's text, background and color consistent with each
        // other.
        boolean verified = record.isRealnameVerified();
        helper.setText(IdRes.realnameStatusId, verified
                ? helper.itemView.getContext().getString(StringRes.stringRealnameVerified)
                : helper.itemView.getContext().getString(StringRes.stringRealnameUnverified));
        helper.setBackgroundResource(IdRes.realnameStatusId, verified
                ? DrawableRes.realnameVerifiedBackground : DrawableRes.realnameUnverifiedBackground);
        helper.setTextColor(IdRes.realnameStatusId,
                ContextCompat.getColor(helper.itemView.getContext(),
                        verified ? ColorRes.colorVerified : ColorRes.colorUnverified));
    }
}
