/*
 * Builds the chat screen around one WKChannel read from the launching Intent; when no id is given
 * the channel is null, and most actions then do nothing. Messages live in the ChatAdapter as
 * ChatMessage items linked to their neighbours. reset loads the newest page, loadMore puts older
 * ones in front, and the IM SDK's new-message and refresh listeners pass this channel's messages
 * to updateOrAdd. Typed text, dictation and attached files all end as WKMsg objects built by
 * message() and handed to MessageSender. Listeners registered in initListener are removed under
 * the same key in onDestroy, and onResume and onPause publish the foreground channel id to
 * AppContext.
 */
package com.chat.uikit.chat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chat.base.base.WKBaseActivity;
import com.chat.base.config.AppConfig;
import com.chat.base.endpoint.entity.HookState;
import com.chat.base.endpoint.entity.IconTextItem;
import com.chat.base.endpoint.entity.TaggedListPayload;
import com.chat.base.glide.ChooseMimeType;
import com.chat.base.msg.ChatAdapter;
import com.chat.uikit.AppContext;
import com.chat.uikit.R;
import com.chat.uikit.asr.AsrDictationController;
import com.chat.uikit.chat.msgmodel.WKFileContent;
import com.chat.uikit.chat.search.member.SearchWithMemberActivity;
import com.chat.uikit.chat.video.VideoCaptureActivity;
import com.xinbida.wukongim.WKIM;
import com.xinbida.wukongim.entity.WKChannel;
import com.xinbida.wukongim.entity.WKChannelType;
import com.xinbida.wukongim.entity.WKMsg;
import com.xinbida.wukongim.msgmodel.WKMessageContent;
import com.xinbida.wukongim.msgmodel.WKTextContent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.NestedListAdapter;
import app.chat.view.ChatActions;
import app.event.EventBus;
import app.image.InputMethodHelper;
import app.message.sender.MessageSender;
import app.res.ResourceIdsTwo;
import app.voice.VoiceRecordController;
import msgitem.ChatMessage;
import picker.MediaItem;
import picker.MediaPicker;
import ui2.ChatLayoutBinding;
import ui2.ChatLayoutBindingImpl;

/**
 * The chat screen of one channel: its messages, oldest at the top, each drawn by the provider of its content
 * type; new and changed messages come from the IM SDK's listeners; text typed below, or a file attached, is sent. Its extras are
 * the channel id and type, under the key its callers use.
 */
public class ChatActivity extends WKBaseActivity<ChatLayoutBinding> implements ChatActions {
    /**
     * Upper bound on how many messages one reset or one loadMore asks the store for.
     */
    private static final int PAGE_SIZE = 50;

    /**
     * Key for the IM SDK listeners, made from this instance's identity hash. In practice it
     * differs per open screen, so removing one screen's listeners in onDestroy leaves another's in
     * place.
     */
    private final String listenerKey = "chat" + System.identityHashCode(this);
    private WKChannel channel;
    private ChatAdapter adapter;
    private VoiceRecordController voice;
    private AsrDictationController dictation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the callers put the channel's id and type under the same (hidden) key
        String channelId = getIntent().getStringExtra("");
        // Falls back to a personal channel when no byte value is stored under the key.
        byte channelType = getIntent().getByteExtra("", WKChannelType.PERSONAL);
        // With no id there is no channel. Each method that needs one checks for null first, so the
        // screen still opens but loads and sends nothing.
        channel = TextUtils.isEmpty(channelId) ? null : new WKChannel(channelId, channelType);
        // initView, initListener and initData all read channel, so it is set before super.onCreate
        // hands control to the base class.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected ChatLayoutBinding getViewBinding() {
        // Inflates the chat layout with no parent and wraps the root view in the binding that the
        // rest of the class reaches through wkVBinding.
        return new ChatLayoutBindingImpl(null, getLayoutInflater().inflate(ResourceIdsTwo.layoutChatLayout, null));
    }

    @Override
    protected void initView() {
        adapter = new ChatAdapter();
        adapter.setOnMessageLongClickListener(this::onMessageLongClick);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation against the input area, with the newest
        // message at the bottom.
        layoutManager.setStackFromEnd(true);
        wkVBinding.messageList.setLayoutManager(layoutManager);
        wkVBinding.messageList.setAdapter(adapter);
        if (channel != null) setTitle(channel.channelID);
        // the banner of the pinned message: the view the registered hooks give this screen
        for (Object answer : EventBus.getInstance().dispatchAll("", this)) {
            // A View that already has a parent cannot be added to a second one, so such answers
            // are skipped and the first free view wins.
            if (answer instanceof View && ((View) answer).getParent() == null) {
                // The banner spans the full width and is one chat_icon_size high.
                wkVBinding.topContainer.addView((View) answer, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.chat_icon_size)));
                // Only one banner is added, even if several hooks answer with a view.
                break;
            }
        }
    }

    @Override
    protected void initListener() {
        wkVBinding.sendButton.setOnClickListener(v -> {
            // A null Editable counts as empty, and surrounding whitespace is trimmed. A message of
            // only spaces is therefore never sent.
            String text = wkVBinding.messageInput.getText() == null ? "" : wkVBinding.messageInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) return;
            sendContent(new WKTextContent(text));
            // The input is cleared only after a send, so an empty tap leaves any whitespace where
            // it was.
            wkVBinding.messageInput.setText("");
        });
        // The more button toggles the function panel between shown and gone.
        wkVBinding.moreButton.setOnClickListener(v -> wkVBinding.panelView.setVisibility(
                wkVBinding.panelView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // hold to talk in place of the text input; the voice panel over the list shows the recording
        voice = new VoiceRecordController(this, wkVBinding.overlayFrame, wkVBinding.recordAudioView, this);
        wkVBinding.voiceButton.setOnClickListener(v -> {
            // talk is true when the record frame is hidden. Each tap swaps the record frame and
            // the text input, so exactly one of them is visible.
            boolean talk = wkVBinding.recordFrame.getVisibility() != View.VISIBLE;
            wkVBinding.recordFrame.setVisibility(talk ? View.VISIBLE : View.GONE);
            wkVBinding.messageInput.setVisibility(talk ? View.GONE : View.VISIBLE);
        });
        // dictation: what is heard so far is the text to send
        dictation = new AsrDictationController(new AsrDictationController.Listener() {
            // State changes need no handling here, because the record button asks getState on
            // every tap instead.
            public void onStateChanged(AsrDictationController.State state) {}
            // Each update replaces the whole input text with the transcript so far, not just the
            // newest words.
            public void onText(String text) { wkVBinding.messageInput.setText(text); }
            public void onAutoStopped() {}
            // Every error, whether or not it comes from the microphone, is shown as a toast.
            public void onError(String message, boolean micError) { showToast(message); }
        });
        wkVBinding.recordButton.setOnClickListener(v -> {
            // Only IDLE starts dictation; a tap in any other state stops it.
            if (dictation.getState() == AsrDictationController.State.IDLE) dictation.start();
            else dictation.stop();
        });
        // the channel's id under the hidden key its screens read (their channel type takes the same key)
        String channelId = channel == null ? null : channel.channelID;
        // attach: a file of any type from the system's picker, sent in this chat
        wkVBinding.attachButton.setOnClickListener(v -> MediaPicker.getInstance().choose(this, 1, false, ChooseMimeType.file,
                false, false, new MediaPicker.OnPickListener() {
                    public void onResult(List result) {
                        // Only the first picked item is used, which matches the limit of 1 given
                        // to choose.
                        File file = new File(((MediaItem) result.get(0)).path);
                        WKFileContent content = new WKFileContent();
                        content.localPath = file.getAbsolutePath();
                        content.name = file.getName();
                        // The size is read from the file on disk at pick time, and the name is the
                        // last path segment.
                        content.size = file.length();
                        // The file goes out through sendMessage with its local path; unlike text,
                        // it does not go through sendContent.
                        if (channel != null) MessageSender.getInstance().sendMessage(message(content));
                    }

                    public void onCancel() {}
                }));
        // Opens video capture with this channel's id attached, or a null extra when there is no
        // channel.
        wkVBinding.cameraButton.setOnClickListener(v -> startActivity(new Intent(this, VideoCaptureActivity.class).putExtra("", channelId)));
        // the more panel's function grid: the entries with no button of their own
        List<IconTextItem> entries = List.of(new IconTextItem(R.drawable.chat_icon, getString(R.string.locationPickerTitle)),
                new IconTextItem(R.drawable.chat_icon, getString(R.string.searchWithMemberTitle)));
        RecyclerView grid = findViewById(R.id.toolbarRecyclerView);
        grid.setLayoutManager(new LinearLayoutManager(this));
        // The grid gets a single section holding both entries and the screen width in pixels.
        grid.setAdapter(new NestedListAdapter(this, List.of(entries), getResources().getDisplayMetrics().widthPixels, item -> {
            // Entries are told apart by identity against the first list element. The location
            // picker is started for a result with request code 1, and any other entry opens member
            // search for this channel.
            if (item == entries.get(0)) startActivityForResult(new Intent(this, LocationPickerActivity.class), 1);
            else startActivity(new Intent(this, SearchWithMemberActivity.class).putExtra("", channelId));
        }));
        WKIM.getInstance().getMsgManager().addOnRefreshMsgListener(listenerKey, msg -> {
            // A changed message of this channel replaces its row if it is already shown, and is
            // appended otherwise.
            if (isOfThisChannel(msg)) updateOrAdd(msg);
        });
        WKIM.getInstance().getMsgManager().addOnNewMsgListener(listenerKey, msgs -> {
            // shown collects the incoming messages that belong to this channel, because only those
            // count for the read handling below.
            List<WKMsg> shown = new ArrayList<>();
            for (WKMsg msg : msgs) {
                if (!isOfThisChannel(msg)) continue;
                updateOrAdd(msg);
                shown.add(msg);
            }
            List<String> read = idsOfOthers(shown);
            // The red dot is cleared only when at least one shown message came from someone else.
            // A batch made only of the user's own messages leaves it alone.
            if (!read.isEmpty()) WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType, 0);
            // The result can be empty; markRead then returns without dispatching.
            markRead(read);
        });
    }

    @Override
    protected void initData() {
        // reset runs first so the list is filled before the pinned message is fetched.
        reset();
        if (channel != null) PinnedMessageHelper.loadPinned(channel.channelID, channel.channelType);
    }

    @Override
    protected void onDestroy() {
        // Removed under the key they were added with, so this screen stops receiving IM updates
        // once its views are gone.
        WKIM.getInstance().getMsgManager().removeRefreshMsgListener(listenerKey);
        WKIM.getInstance().getMsgManager().removeNewMsgListener(listenerKey);
        voice.release();
        // Any dictation still running is cancelled rather than stopped, so no final text reaches
        // the destroyed input.
        dictation.cancel();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // While this screen is in the foreground, AppContext holds its channel id, or null without
        // a channel. onPause clears it again.
        AppContext.getInstance().chatChannelId = channel == null ? null : channel.channelID;
    }

    @Override
    public void onPause() {
        super.onPause();
        AppContext.getInstance().chatChannelId = null;
    }

    private boolean isOfThisChannel(WKMsg msg) {
        // Both id and type must match, since the same id can exist under different channel types.
        return channel != null && TextUtils.equals(msg.channelID, channel.channelID) && msg.channelType == channel.channelType;
    }

    /** The ids of the messages of others among msgs: those that are marked read. */
    private List<String> idsOfOthers(List<WKMsg> msgs) {
        List<String> ids = new ArrayList<>();
        for (WKMsg msg : msgs) {
            // Own messages are skipped, and so are messages with no messageID yet, because read
            // marks are keyed by that id.
            if (!TextUtils.equals(msg.fromUID, AppConfig.getInstance().getUid()) && !TextUtils.isEmpty(msg.messageID)) ids.add(msg.messageID);
        }
        return ids;
    }

    /** The read messages of others go to the read-sync hooks. */
    private void markRead(List<String> messageIds) {
        // Nothing is dispatched for an empty list or a screen with no channel.
        if (channel == null || messageIds.isEmpty()) return;
        // The payload carries the channel's id and type along with the message ids, so the hooks
        // know which conversation they belong to.
        EventBus.getInstance().dispatchAll("", new TaggedListPayload(channel.channelID, channel.channelType, messageIds));
    }

    /** A long press on one of the user's messages opens its read receipts, through the hooks. */
    private boolean onMessageLongClick(ChatMessage item) {
        // Only the user's own messages with status 1 and a messageID qualify. For any other
        // message false is returned, so the long press is left unconsumed.
        if (item.msg.status != 1 || TextUtils.isEmpty(item.msg.messageID)
                || !TextUtils.equals(item.msg.fromUID, AppConfig.getInstance().getUid())) return false;
        EventBus.getInstance().dispatchAll("", new HookState(this, item.msg.messageID));
        return true;
    }

    private void updateOrAdd(WKMsg msg) {
        List<ChatMessage> data = adapter.getData();
        // The scan runs from the newest row down and matches on clientSeq. For example, with
        // clientSeqs [10, 11, 12] and an incoming 11, row 1 is updated; an incoming 13 matches
        // nothing and is appended.
        for (int i = data.size() - 1; i >= 0; i--) {
            if (data.get(i).msg.clientSeq == msg.clientSeq) {
                updateMessage(msg, i);
                return;
            }
        }
        addMessage(msg);
    }

    /** Scrolls to the channel's message with that server sequence number, when it is loaded. */
    public void scrollToMessage(long messageSeq) {
        if (channel == null) return;
        // The server sequence is turned into the local orderSeq, because rows are matched on
        // orderSeq. If no loaded row has it, nothing scrolls.
        long orderSeq = WKIM.getInstance().getMsgManager().getMessageOrderSeq(messageSeq, channel.channelID, channel.channelType);
        List<ChatMessage> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).msg.orderSeq == orderSeq) {
                wkVBinding.messageList.scrollToPosition(i);
                return;
            }
        }
    }

    /**
     * Wraps each message in a ChatMessage and links it to its neighbours. For [a, b, c], b gets a
     * as previous and c as next, a has no previous and c has no next.
     */
    private static List<ChatMessage> link(List<WKMsg> msgs) {
        List<ChatMessage> items = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            ChatMessage item = new ChatMessage(msgs.get(i));
            item.previousMsg = i > 0 ? msgs.get(i - 1) : null;
            item.nextMsg = i + 1 < msgs.size() ? msgs.get(i + 1) : null;
            items.add(item);
        }
        return items;
    }

    // ChatActions

    @Override
    public ChatAdapter getAdapter() {
        return adapter;
    }

    @Override
    public WKChannel getChannel() {
        return channel;
    }

    @Override
    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setTitle(String title) {
        wkVBinding.titleText.setText(title);
    }

    @Override
    public WKMsg getLastMessage() {
        List<ChatMessage> data = adapter.getData();
        // null when nothing is shown.
        return data.isEmpty() ? null : data.get(data.size() - 1).msg;
    }

    @Override
    public void setLoading(boolean loading) {
        // The empty-state layout is what shows while loading.
        wkVBinding.emptyStateLayout.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void hideKeyboard() {
        InputMethodHelper.getInstance().hideSoftKeyboard(this);
    }

    @Override
    public void setTyping(String channelIds, boolean typing) {
        // Typing state for other channels is ignored. When typing stops, the title goes back to
        // the channel id.
        if (channel == null || !TextUtils.equals(channelIds, channel.channelID)) return;
        setTitle(typing ? getString(R.string.chat_typing) : channel.channelID);
    }

    @Override
    public void clearMessages() {
        // A fresh empty list replaces the data, so no previous/next links survive.
        adapter.setList(new ArrayList<>());
    }

    @Override
    public void showError(String error) {
        showToast(error);
    }

    @Override
    public void updateMessage(WKMsg wkMsg, int i) {
        ChatMessage item = adapter.getData().get(i);
        // Compared before msg is replaced. If the content type is the same, the payload lets the
        // current row rebind in place; a changed type needs a full rebind so the adapter can
        // choose another view type.
        boolean sameRow = item.msg.type == wkMsg.type;
        item.msg = wkMsg;
        if (sameRow) adapter.notifyItemChanged(i, wkMsg);
        else adapter.notifyItemChanged(i);
    }

    @Override
    public void addMessage(WKMsg msg) {
        List<ChatMessage> data = adapter.getData();
        ChatMessage item = new ChatMessage(msg);
        // On an empty list the new item gets no previous message and nothing else is touched.
        if (!data.isEmpty()) {
            ChatMessage last = data.get(data.size() - 1);
            item.previousMsg = last.msg;
            last.nextMsg = msg;
            // The old last row is rebound because it now has a next message.
            adapter.notifyItemChanged(data.size() - 1);
        }
        adapter.addData(item);
        // Every appended message, incoming or sent, scrolls the list to the bottom.
        scrollToBottom();
    }

    @Override
    public void scrollToBottom() {
        // Guarded so an empty list never asks for position -1.
        if (adapter.getItemCount() > 0) wkVBinding.messageList.scrollToPosition(adapter.getItemCount() - 1);
    }

    @Override
    public void sendContent(WKMessageContent content) {
        // Without a channel nothing is sent and nothing is shown.
        if (channel == null) return;
        MessageSender.getInstance().send(message(content));
    }

    /**
     * Needs a non-null channel; both callers check for it first. The message takes its channel id,
     * type and content type from the channel and the content.
     */
    private WKMsg message(WKMessageContent content) {
        WKMsg msg = new WKMsg();
        msg.channelID = channel.channelID;
        msg.channelType = channel.channelType;
        msg.type = content.type;
        msg.baseContentMsgModel = content;
        msg.setChannelInfo(channel);
        return msg;
    }

    @Override
    public View getChatView() {
        return wkVBinding.getRoot();
    }

    /** Older messages, before the first one shown. */
    @Override
    public void loadMore() {
        // Needs the first shown message as the anchor, so nothing loads on an empty list.
        if (channel == null || adapter.getData().isEmpty()) return;
        long oldest = adapter.getData().get(0).msg.orderSeq;
        // Asks for up to PAGE_SIZE messages from the first row's orderSeq; the null argument
        // leaves content types unfiltered.
        List<WKMsg> older = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(
                channel.channelID, channel.channelType, oldest, PAGE_SIZE, null);
        if (older.isEmpty()) return;
        // The fetched messages are placed ahead of the shown ones. The whole list is then
        // relinked, so the first formerly shown message gets its previous neighbour.
        List<WKMsg> all = new ArrayList<>(older);
        for (ChatMessage item : adapter.getData()) all.add(item.msg);
        adapter.setList(link(all));
    }

    /** The channel's newest messages, again from the store; those of others are marked read. */
    @Override
    public void reset() {
        if (channel == null) return;
        // Asks with 0 in place of an anchor orderSeq.
        List<WKMsg> msgs = WKIM.getInstance().getMsgManager().searchMsgWithChannelAndContentTypes(
                channel.channelID, channel.channelType, 0, PAGE_SIZE, null);
        adapter.setList(link(msgs));
        scrollToBottom();
        // After every reset the unread dot is cleared, and the loaded messages of others go on to
        // markRead.
        WKIM.getInstance().getConversationManager().updateRedDot(channel.channelID, channel.channelType, 0);
        markRead(idsOfOthers(msgs));
    }

    @Override
    public AppCompatActivity getMenuHolder() {
        return this;
    }
}
