/*
 * Drives a pinned-message banner for a chat screen through static shared state. An event
 * subscription set up by registerHandlers builds a PinnedMessageView for a ChatActivity and keeps
 * weak references to both. loadPinned records the current channel and fetches the pinned list; the
 * response flows through handleResult and showPinned into the banner, or into hidePinned.
 * Unpinning from the banner and pin requests that arrive as events both call togglePinMessage,
 * after a confirmation dialog when a live activity exists, and reload the list on success. Until
 * the view-building event fires, the view reference holds null and every banner update is skipped.
 */
package com.chat.uikit.chat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.StringDecoder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chat.base.endpoint.entity.PinRequest;
import com.chat.base.ui.components.AvatarView;
import com.chat.uikit.message.MessageModel;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannelMember;

import app.net.ResultCallback;

import app.res.DrawableRes;

import app.res.StringRes;

import app.image.DisplayUtils;
import app.image.ToastUtils;
import app.image.AnrMonitor;

import theme.ViewUtils;

import java.lang.ref.WeakReference;

import app.event.EventBus;

/**
 * Pinned message banner manager.
 *
 * <p>Encapsulates all pinned message logic:
 * <ul>
 *   <li>Creating and attaching the {@link PinnedMessageView} banner to ChatActivity
 *   <li>Querying the latest pinned message from the API
 *   <li>Handling unpin operations
 *   <li>Managing visibility and permissions
 * </ul>
 */
public abstract class PinnedMessageHelper {


    /**
     * Holds the ChatActivity from the most recent view-building event, or null before that event.
     * Every reader checks for null before calling get(), and a collected activity yields null.
     */
    private static WeakReference activityRef;
    /**
     * Starts as an empty reference so get() returns null instead of failing before registration.
     * Each view-building event replaces it.
     */
    private static WeakReference<PinnedMessageView> pinnedView = new WeakReference<>(null);

    /**
     * Lets the nested view's click handler reach the shared activity reference.
     */
    static WeakReference getActivityRef() {
        return activityRef;
    }
    /**
     * Holds the channel last passed to loadPinned. Fetch callbacks compare their own channel
     * against these fields to drop stale responses, and unpinMessage uses them as the target
     * channel.
     */
    private static String channelId = "";
    private static byte channelType;

    /**
     * Render pinned message data from API response into the banner.
     */
    static void handleResult(String channelId, byte channelType, JSONObject result) {
        // Called by the loadPinned callback only after it has checked that the response still
        // belongs to the current channel.
        showPinned(channelId, channelType, result);
    }

    /**
     * Pick the latest pinned entry from the response, find its message and show it in the banner.
     */
    private static void showPinned(String channelId, byte channelType, JSONObject result) {
        // A null response counts as nothing pinned, so the banner is cleared rather than left
        // showing an older pin.
        if (result == null) {
            hidePinned();
            return;
        }
        JSONArray pinnedList = result.getJSONArray(StringDecoder._se_v1("").intern());
        if (pinnedList == null || pinnedList.isEmpty()) {
            hidePinned();
            return;
        }
        // Take the entry with the highest ordering value, skipping entries whose flag is 1
        long latestOrder = Long.MIN_VALUE;
        // Starting at Long.MIN_VALUE lets any order value win the first comparison. latest stays
        // null only if every entry is null or has the flag set to 1.
        JSONObject latest = null;
        for (int i = 0; i < pinnedList.size(); i++) {
            JSONObject item = pinnedList.getJSONObject(i);
            if (item != null
                    && item.getIntValue(StringDecoder._se_v1("").intern()) != 1) {
                long order = item.getLongValue(StringDecoder._se_v1("").intern());
                // Using >= sends ties to the later array entry. For orders 5, 9, 9, the third
                // entry is chosen.
                if (order >= latestOrder) {
                    latest = item;
                    latestOrder = order;
                }
            }
        }
        // Every entry was skipped, so there is nothing to show.
        if (latest == null) {
            hidePinned();
            return;
        }
        // The key is kept because it is read again as a numeric id when matching message bodies
        // below.
        String idKey = StringDecoder._se_v1("").intern();
        String messageId = latest.getString(idKey);
        long messageSeq = latest.getLongValue(StringDecoder._se_v1("").intern());
        // A positive sequence is required because banner taps and unpinning both ignore sequences
        // <= 0.
        if (TextUtils.isEmpty(messageId) || messageSeq <= 0L) {
            hidePinned();
            return;
        }
        // A second array in the same response carries the message bodies. It is searched linearly
        // for the body whose id equals the chosen pinned entry's id.
        JSONArray messages = result.getJSONArray(StringDecoder._se_v1("").intern());
        String senderUid = "";
        JSONObject payload = null;
        if (messages != null) {
            for (int i = 0; i < messages.size(); i++) {
                JSONObject message = messages.getJSONObject(i);
                if (message == null) {
                    continue;
                }
                String id = message.getString(StringDecoder._se_v1("").intern());
                // Fall back to the numeric id when the string id is missing
                if (TextUtils.isEmpty(id)) {
                    // Example: if the string id is absent but the numeric id is 123, then "123" is
                    // compared with messageId. A numeric id <= 0 leaves id empty, which cannot
                    // equal the non-empty messageId.
                    long numericId = message.getLongValue(idKey);
                    if (numericId > 0L) {
                        id = String.valueOf(numericId);
                    }
                }
                if (messageId.equals(id)) {
                    senderUid = message.getString("");
                    payload = message.getJSONObject(StringDecoder._se_v1("").intern());
                    // Stops at the first matching body.
                    break;
                }
            }
        }
        // A pinned entry without a matching body is treated like no pin at all.
        if (payload == null) {
            hidePinned();
            return;
        }
        String preview = buildPreviewText(payload);
        // The name is empty when the uid is empty or the member is not cached. In that case the
        // content is the preview alone.
        String senderName = getMemberDisplayName(channelId, channelType, senderUid);
        String content = !TextUtils.isEmpty(senderName)
                ? senderName + StringDecoder._se_v1("").intern() + preview : preview;
        // Both references are weak, so when the view or activity is gone, or the activity is
        // finishing, the render is skipped without clearing anything.
        PinnedMessageView currentPinnedView = pinnedView.get();
        Activity pinnedActivity = activityRef != null ? (ChatActivity) activityRef.get() : null;
        if (currentPinnedView != null && pinnedActivity != null && !pinnedActivity.isFinishing()) {
            // The sender uid goes into the view's senderName parameter, which the view uses as the
            // avatar key.
            currentPinnedView.update(messageId, messageSeq, content, senderUid);
            // Runs after update so the view's messageId is already set. setUnpinVisible also
            // checks messageId before showing the button.
            currentPinnedView.setUnpinVisible(isManager(channelId, channelType));
            // Dispatched only when the banner was actually rendered.
            EventBus.getInstance().dispatchFirst("", null);
        }
    }

    // ==================== Banner ====================

    /**
     * Pinned message banner view — a horizontal bar that shows the latest
     * pinned message. Tapping it jumps to the source message.
     * Managers see an extra "Unpin" button on the right.
     *
     * <p>Layout: [icon label | separator | avatar | content | unpin]
     */
    public static class PinnedMessageView extends LinearLayout {

        /**
         * An empty id means the banner is cleared. setUnpinVisible and unpinMessage both check for
         * this.
         */
        private String messageId = "";
        /**
         * Set to 0 when cleared. Taps and unpinning ignore values <= 0.
         */
        private long messageSeq;
        /**
         * Holds the uid passed in by showPinned, which is used as the avatar key.
         */
        private String senderName = "";

        private final TextView contentView;
        private final TextView unpinView;
        private final AvatarView avatarView;

        public PinnedMessageView(Context context) {
            super(context);
            // MATCH_PARENT in both directions lets the host container decide the banner's size.
            setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            boolean isDark = ViewUtils.isDarkMode(context);
            // The colour is chosen once, at construction, from the dark-mode check. A later theme
            // change keeps this colour until a new view is built.
            setBackgroundColor(isDark ? 0xFF2E2015 : 0xFFFFF0E4);
            int padding = DisplayUtils.dp2px(12.0F);
            setPadding(padding, 0, padding, 0);

            // Pin icon
            ImageView pinIcon = new ImageView(context);
            pinIcon.setImageResource(DrawableRes.pin);
            pinIcon.setColorFilter(0xFFF4531C);
            LayoutParams iconP = new LayoutParams(DisplayUtils.dp2px(18.0F), DisplayUtils.dp2px(18.0F));
            iconP.rightMargin = DisplayUtils.dp2px(4.0F);
            pinIcon.setLayoutParams(iconP);
            addView(pinIcon);

            // Title label (bold)
            TextView label = new TextView(context);
            label.setText(StringRes.pinnedLabel);
            label.setTextSize(13);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setTextColor(0xFFF4531C);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DisplayUtils.dp2px(8.0F);
            label.setLayoutParams(lp);
            addView(label);

            // Separator
            TextView sep = new TextView(context);
            sep.setText(StringDecoder._se_v1("").intern());
            sep.setTextSize(13);
            sep.setTextColor(ViewUtils.secondaryTextColor);
            LayoutParams sp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            sp.rightMargin = DisplayUtils.dp2px(8.0F);
            sep.setLayoutParams(sp);
            addView(sep);

            // Avatar
            avatarView = new AvatarView(context);
            avatarView.setSize(28.0F, 14.0F);
            LayoutParams ap = new LayoutParams(DisplayUtils.dp2px(28.0F), DisplayUtils.dp2px(28.0F));
            ap.rightMargin = DisplayUtils.dp2px(6.0F);
            avatarView.setLayoutParams(ap);
            addView(avatarView);

            // Content text (sender name + content preview, single line)
            contentView = new TextView(context);
            contentView.setSingleLine(true);
            contentView.setEllipsize(TextUtils.TruncateAt.END);
            contentView.setTextSize(14);
            contentView.setTextColor(isDark ? 0xFFE0E0E0 : 0xFF333333);
            // Zero width with weight 1 gives the text all the space the fixed-size children leave.
            // Long text then ellipsizes instead of pushing the unpin button out.
            contentView.setLayoutParams(new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1f));
            addView(contentView);

            // Unpin button (admin/manager only, hidden by default)
            unpinView = new TextView(context);
            unpinView.setText(StringRes.unpin);
            unpinView.setTextSize(13);
            unpinView.setTextColor(0xFFF4531C);
            unpinView.setGravity(Gravity.CENTER);
            // Stays hidden until setUnpinVisible reveals it.
            unpinView.setVisibility(GONE);
            LayoutParams ul = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            ul.leftMargin = DisplayUtils.dp2px(8.0F);
            unpinView.setLayoutParams(ul);
            addView(unpinView);

            // Banner tap → jump to source message
            setOnClickListener(v -> onBannerClick(v));

            // Unpin button tap
            unpinView.setOnClickListener(v -> unpinMessage());
        }

        /**
         * Scrolls the chat to the pinned sequence. It does nothing while the banner is cleared
         * (sequence 0) or once the activity has been collected.
         */
        private void onBannerClick(View v) {
            Activity pinnedActivity = getActivityRef() != null
                    ? (ChatActivity) getActivityRef().get() : null;
            // The instanceof test also rejects a null activity.
            if (pinnedActivity instanceof ChatActivity && messageSeq > 0) {
                ((ChatActivity) pinnedActivity).scrollToMessage(messageSeq);
            }
        }

        /**
         * Update the banner with new pinned message data.
         */
        public void update(String messageId, long messageSeq, String content, String senderName) {
            // Nulls become empty strings so later isEmpty and equals checks never see null.
            this.messageId = messageId != null ? messageId : "";
            this.messageSeq = messageSeq;
            this.senderName = senderName != null ? senderName : "";

            String displayContent = content != null ? content : "";

            // The text is set even when clearing, so hidePinned's empty call blanks the line.
            contentView.setText(displayContent);

            // Load sender avatar
            if (TextUtils.isEmpty(this.messageId)) {
                // A cleared banner hides the unpin button whatever the user's role.
                unpinView.setVisibility(GONE);
            } else {
                // The avatar is only reloaded for a non-empty uid. When clearing, the previous
                // avatar stays in place.
                if (!TextUtils.isEmpty(this.senderName)) {
                    avatarView.showAvatar(this.senderName, (byte)1);
                }
            }
        }

        public String getMessageId() {
            return messageId;
        }

        public long getMessageSeq() {
            return messageSeq;
        }

        /**
         * Show or hide the unpin button (only for managers/owners).
         */
        public void setUnpinVisible(boolean visible) {
            // Both a true request and a shown message are needed. For example,
            // setUnpinVisible(true) right after a clear keeps the button hidden.
            unpinView.setVisibility(visible && !TextUtils.isEmpty(messageId) ? VISIBLE : GONE);
        }
    }

    // ==================== API Actions ====================

    /**
     * Unpin the currently displayed pinned message (from banner in ChatActivity).
     * Shows a confirmation dialog before executing.
     */
    public static void unpinMessage() {
        // The view and a live ChatActivity are both required; otherwise the method returns without
        // any feedback.
        PinnedMessageView currentPinnedView = pinnedView.get();
        Activity pinnedActivity = activityRef != null ? (ChatActivity) activityRef.get() : null;
        if (currentPinnedView == null || !(pinnedActivity instanceof ChatActivity) || pinnedActivity.isFinishing()) {
            return;
        }
        String messageId = currentPinnedView.getMessageId();
        long messageSeq = currentPinnedView.getMessageSeq();
        // Reading the id and sequence from the view makes the unpin target exactly what the banner
        // is showing.
        if (TextUtils.isEmpty(messageId) || messageSeq <= 0) return;
        // Captured so the asynchronous result callback can load strings for its toasts.
        Activity finalCtx = pinnedActivity;
        AnrMonitor.getInstance().showConfirmDialog(pinnedActivity, "", pinnedActivity.getString(StringRes.confirmUnpin),
                true, "", "", 0,0, result -> {
            // Only a dialog result of 1 continues. Any other result abandons the unpin.
            if (result != 1) return;
            MessageModel.getInstance().togglePinMessage(messageId, messageSeq, channelId, channelType, (code, msg) -> {
                // On code 200 the list is reloaded, so the banner moves to the next qualifying
                // entry or is hidden.
                if (code == 200) {
                    ToastUtils.getInstance().showWarning(finalCtx.getString(StringRes.unpinSuccess));
                    loadPinned(channelId, channelType);
                } else {
                    // The server's message is shown when present; otherwise a generic failure
                    // string is used.
                    ToastUtils.getInstance().showError(
                            TextUtils.isEmpty(msg) ? finalCtx.getString(StringRes.operationFailed) : msg);
                }
            });
        });
    }

    /**
     * Pin or unpin a message from a prompt request.
     * Directly executes the API without confirmation dialog.
     */
    private static void unpinFromPrompt(PinRequest prompt) {
        // The same toggle call handles both pinning and unpinning. The prompt's unpin flag only
        // chooses the success text, and the prompt's own channel is used instead of the shared
        // fields.
        MessageModel.getInstance().togglePinMessage(prompt.messageId, prompt.messageSeq, prompt.channelId, prompt.channelType, (code, msg) -> {
            if (code == 200) {
                ToastUtils.getInstance().showWarning(com.chat.uikit.AppContext.getInstance().getContext().getString(prompt.unpin ? StringRes.unpinSuccess : StringRes.pinSuccess));
                // loadPinned also overwrites the shared channel fields with the prompt's channel.
                loadPinned(prompt.channelId, prompt.channelType);
            } else {
                ToastUtils.getInstance().showError(
                        TextUtils.isEmpty(msg) ? com.chat.uikit.AppContext.getInstance().getContext().getString(StringRes.operationFailed) : msg);
            }
        });
    }

    // ==================== Helpers ====================

    /**
     * Build a short preview text for pinned message display in the banner.
     */
    private static String buildPreviewText(JSONObject payload) {
        // fastjson's getIntValue returns 0 when the key is missing, so such payloads fall through
        // to the default result.
        int type = payload.getIntValue(StringDecoder._se_v1("").intern());
        String result = StringDecoder._se_v1("").intern();

        // Text messages get the actual text as their preview; every other listed type maps to a
        // fixed label.
        if (type == 1) {
            // Type 1: trimmed text, truncated to 40 chars
            String text = payload.getString(StringDecoder._se_v1("").intern());
            // Empty text falls back to the default result.
            if (TextUtils.isEmpty(text)) return result;
            text = text.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()).trim();
            // Example: 55 characters of cleaned text give the first 40 plus a suffix. Exactly 40
            // characters are returned unchanged.
            if (text.length() > 40) {
                return text.substring(0, 40) + StringDecoder._se_v1("").intern();
            }
            return text;
        } else if (type == 2 || type == 3) {
            // Types 2 and 3 share one label.
            return StringDecoder._se_v1("").intern();
        } else if (type == 5) {
            return StringDecoder._se_v1("").intern();
        } else if (type == 4) {
            return StringDecoder._se_v1("").intern();
        } else if (type == 8) {
            return StringDecoder._se_v1("").intern();
        } else if (type == 6) {
            return StringDecoder._se_v1("").intern();
        } else if (type == 7) {
            return StringDecoder._se_v1("").intern();
        }
        // Reached for any unlisted type, for example 0 or 9.
        return result;
    }

    /**
     * Resolve a user's display name from the locally-cached channel member list.
     * Priority: memberName → memberRemark → empty string.
     */
    private static String getMemberDisplayName(String channelId, byte channelType, String uid) {
        // An empty uid returns at once without querying the member cache.
        if (TextUtils.isEmpty(uid)) return "";

        // Any exception from the lookup yields an empty name, so the banner shows just the
        // preview.
        try {
            WKChannelMember member = WKIM.getInstance().getChannelMembersManager().getMember(channelId, channelType, uid);
            if (member != null) {
                // The member name wins over the remark when both are set.
                if (!TextUtils.isEmpty(member.memberName)) return member.memberName;
                if (!TextUtils.isEmpty(member.memberRemark)) return member.memberRemark;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * Hide the banner (clear content).
     */
    private static void hidePinned() {
        // The view is kept but blanked through update. That resets the sequence to 0, which
        // disables taps, and hides the unpin button.
        PinnedMessageView currentPinnedView = pinnedView.get();
        if (currentPinnedView != null) {
            currentPinnedView.update("", 0, "", "");
        }
        // Dispatched even when no view exists.
        EventBus.getInstance().dispatchFirst(StringDecoder._se_v1("").intern(), null);
    }

    /**
     * Check if the current user holds a non-zero role in the group channel.
     */
    private static boolean isManager(String channelId, byte channelType) {
        // Only channel type 2 can grant manager rights; every other type returns false.
        if (channelType != 2) return false;
        try {
            String myUid = com.chat.base.config.AppConfig.getInstance().getUid();
            WKChannelMember member = WKIM.getInstance().getChannelMembersManager()
                    .getMember(channelId, channelType, myUid);
            if (member != null) {
                // Any non-zero role counts as a manager.
                return member.role != 0;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Query the pinned message list from server and show in banner.
     */
    public static void loadPinned(String channelId, byte channelType) {
        // An empty channel is ignored and leaves the shared fields unchanged.
        if (TextUtils.isEmpty(channelId)) return;

        // The fields are set before the request, so this request counts as current. A later call
        // for a different channel makes this response be dropped when it arrives.
        PinnedMessageHelper.channelId = channelId;
        PinnedMessageHelper.channelType = channelType;
        MessageModel.getInstance().getPinnedMessages(channelId, channelType, new ResultCallback() {
            @Override
            public void onFail(int i, String msg) {
            }

            public void handleData(JSONObject jsonObject) {
                // Example: loadPinned for channel A, then loadPinned for channel B. When A's
                // response arrives, the shared id is B, so A's data is discarded.
                if (!channelId.equals(PinnedMessageHelper.channelId) || channelType != PinnedMessageHelper.channelType) return;
                PinnedMessageHelper.handleResult(channelId, channelType, jsonObject);
            }

            @Override
            public void onSuccess(Object data) {
                // The success payload is expected to be a JSONObject.
                handleData((JSONObject) data);
            }
        });
    }

    /**
     * Register event handlers.
     */
    public static void registerHandlers() {
        // Builds a banner for a ChatActivity passed as the event payload and returns it to the
        // dispatcher. Any other payload returns null. Each event replaces both weak references, so
        // only the latest activity's banner is driven.
        EventBus.getInstance().subscribe(StringDecoder._se_v1("").intern(), obj -> {
            if (obj instanceof ChatActivity) {
                ChatActivity ctx = (ChatActivity) obj;
                activityRef = new WeakReference<>(ctx);
                PinnedMessageView view = new PinnedMessageView(ctx);
                pinnedView = new WeakReference<>(view);
                return view;
            }
            return null;
        });

        // Handle pin/unpin requests
        EventBus.getInstance().subscribe(StringDecoder._se_v1("").intern(), obj -> {
            // Handles pin and unpin requests; any payload that is not a PinRequest is ignored.
            if (!(obj instanceof PinRequest)) return null;
            PinRequest prompt = (PinRequest) obj;
            Activity ctx = activityRef != null ? (ChatActivity) activityRef.get() : null;

            // With a live activity, the user confirms first, and the dialog text depends on
            // whether the request is a pin or an unpin.
            if (ctx != null && !ctx.isFinishing()) {
                AnrMonitor.getInstance().showConfirmDialog(ctx, "", ctx.getString(prompt.unpin ? StringRes.confirmUnpin : StringRes.confirmPin),
                        true, "", "", 0,0, result -> {
                    if (result == 1) {
                        unpinFromPrompt(prompt);
                    }
                });
            } else {
                // Context not available — execute directly as fallback
                unpinFromPrompt(prompt);
            }
            // The handler returns null in every path.
            return null;
        });
    }
}
