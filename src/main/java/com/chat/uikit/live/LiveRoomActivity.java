/*
 * Plays one live room's stream with ExoPlayer and runs its chat, likes, barrage and billing
 * display. initView reads the room id and sets up the message list and emoji panel, then calls
 * loadRoomInfo. loadRoomInfo binds the header, starts playback and calls joinRoom. Only a
 * successful join starts the two main-thread pollers: one fetches new messages every 3 s and the
 * other sends a heartbeat every 30 s. Fetched messages are split so barrage texts scroll across
 * the screen one at a time and the rest go into the list. onDestroy stops the pollers, leaves the
 * room if it was joined and releases the player.
 */
package com.chat.uikit.live;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.image.ToastUtils;
import app.live.LiveRepository;
import app.net.ResultCallback;
import app.ui.list.ItemAdapter;

import com.alibaba.fastjson.JSONObject;
import com.chat.base.base.WKBaseActivity;
import com.chat.uikit.wallet.WalletActivity;

import app.live.model.LiveMessage;
import app.live.model.LiveRoomInfo;

import ui2.LiveRoomBinding;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Random;

public class LiveRoomActivity extends WKBaseActivity<LiveRoomBinding> {

    /**
     * Each entry becomes one tappable TextView in the emoji panel that appends its text to the
     * input box.
     */
    private static final String[] quickTexts = new String[]{
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern(),
            apkmanager.stringen.v1.StringDecoder.decode("").intern()
    };
    /**
     * The handler is bound to the main looper, so both pollers and the UI work in their callbacks
     * run on the UI thread, and onDestroy can cancel them through it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    /**
     * Barrage texts wait here until the one on screen finishes; barrageRunning marks that one is
     * animating.
     */
    private final Queue<String> barrageQueue = new ArrayDeque<>();
    private ExoPlayer player;
    private ItemAdapter messageAdapter;
    private LiveRoomInfo roomInfo;
    private long roomId;
    /**
     * This is the highest message id seen so far and the cursor passed to getMessages; it starts
     * at 0, so the first poll asks from the beginning.
     */
    private long lastMessageId;
    private String streamUrl;
    /**
     * This is the type-and-id key of the last notice handled, so a heartbeat that repeats the same
     * notice does not open the dialog again.
     */
    private String lastNotice;
    /**
     * This is set only after joinRoom succeeds and decides whether onDestroy calls leaveRoom.
     */
    private boolean joined;
    private boolean barrageRunning;

    // Polls new chat messages every 3 seconds.
    private final Runnable messagePoller = new Runnable() {
        @Override
        public void run() {
            loadMessages();
            // The poller reschedules itself right after issuing the request, not in its callback,
            // so the 3 s cadence does not wait for responses.
            handler.postDelayed(this, 3000L);
        }
    };

    // Refreshes billing state and notices every 30 seconds.
    private final Runnable infoPoller = new Runnable() {
        @Override
        public void run() {
            // Heartbeat errors are ignored; the next tick 30 s later simply tries again.
            LiveRepository.getInstance().heartbeat(roomId, new ResultCallback<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    if (data == null) {
                        return;
                    }
                    // A new banner is applied only once roomInfo is bound, and updateTimeText then
                    // redraws the charge line from the new used and paid seconds.
                    LiveRoomInfo.LiveBanner banner = LiveRepository.parseRoomConfig(data.getJSONObject(apkmanager.stringen.v1.StringDecoder.decode("").intern()));
                    if (banner != null && roomInfo != null) {
                        roomInfo.setBanner(banner);
                        updateTimeText();
                    }
                    // showNotice does its own de-duplication, so passing the same notice on every
                    // heartbeat is harmless.
                    LiveRoomInfo.LiveNotice notice = LiveRepository.parseRoomMember(data.getJSONObject(apkmanager.stringen.v1.StringDecoder.decode("").intern()));
                    if (notice != null) {
                        showNotice(notice);
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            });
            // Rescheduling does not depend on the heartbeat result, so a failed call does not stop
            // the loop.
            handler.postDelayed(this, 30000L);
        }
    };

    /**
     * This uses the same extra key that initView reads the room id from.
     */
    public static void start(android.content.Context context, long roomId) {
        Intent intent = new Intent(context, LiveRoomActivity.class);
        intent.putExtra(apkmanager.stringen.v1.StringDecoder.decode("").intern(), roomId);
        context.startActivity(intent);
    }

    // Formats an amount given in hundredths, dropping trailing zero decimals.
    public static String formatCoins(long cents) {
        // The sign is split off so the whole and fractional parts are worked out on the absolute
        // value and the prefix is added back at the end.
        boolean negative = cents < 0;
        long value = Math.abs(cents);
        long whole = value / 100L;
        long fraction = value % 100L;
        String text;
        // With whole amounts no separator is written; for example, 300 gives "3".
        if (fraction == 0) {
            text = String.valueOf(whole);
        } else {
            String separator = apkmanager.stringen.v1.StringDecoder.decode("").intern();
            // With a fraction that is a multiple of 10, one digit is kept; for example, 1250 gives
            // whole 12, fraction 50, then 12, separator, 5.
            if (fraction % 10L == 0) {
                text = whole + separator + fraction / 10L;
            } else {
                // A fraction below 10 gets a prefix string so it keeps two places; for example,
                // 1205 gives 12, separator, prefix, 5, while 1234 gives 12, separator, 34.
                text = whole + separator + (fraction < 10L ? apkmanager.stringen.v1.StringDecoder.decode("").intern() + fraction : String.valueOf(fraction));
            }
        }
        return negative ? apkmanager.stringen.v1.StringDecoder.decode("").intern() + text : text;
    }

    @Override
    protected LiveRoomBinding getViewBinding() {
        return LiveRoomBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        // The default is 0, and any non-positive id finishes before anything else is set up;
        // onDestroy then finds joined false and player null, so it only cancels the pollers that
        // were never posted.
        roomId = getIntent().getLongExtra(apkmanager.stringen.v1.StringDecoder.decode("").intern(), 0L);
        if (roomId <= 0) {
            finish();
            return;
        }
        messageAdapter = new ItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end fills the chat from the bottom, as new lines arrive there.
        layoutManager.setStackFromEnd(true);
        wkVBinding.messageRecyclerView.setLayoutManager(layoutManager);
        wkVBinding.messageRecyclerView.setAdapter(messageAdapter);
        wkVBinding.backIv.setOnClickListener(this::onBackClick);
        wkVBinding.sendBtn.setOnClickListener(this::onSendClick);
        wkVBinding.likeBtn.setOnClickListener(this::onLikeClick);
        wkVBinding.emojiBtn.setOnClickListener(this::toggleEmojiPanel);
        for (String text : quickTexts) {
            TextView item = new TextView(this);
            item.setText(text);
            item.setTextSize(24F);
            item.setPadding(16, 8, 16, 8);
            // The lambda captures this loop's text, so each item appends its own string.
            item.setOnClickListener(v -> appendEmoji(text, v));
            wkVBinding.emojiLayout.addView(item);
        }
        loadRoomInfo();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(messagePoller);
        handler.removeCallbacks(infoPoller);
        barrageQueue.clear();
        // leaveRoom is sent only if joinRoom succeeded, so a room that was never joined is not
        // left.
        if (joined) {
            LiveRepository.getInstance().leaveRoom(roomId);
        }
        releasePlayer();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing only stops playback and keeps the player, so onResume can continue the same
            // stream without preparing it again.
            player.setPlayWhenReady(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    private void loadRoomInfo() {
        LiveRepository.getInstance().getRoom(roomId, new ResultCallback<LiveRoomInfo>() {
            @Override
            public void onSuccess(LiveRoomInfo data) {
                // A late response after the screen started closing is dropped, so no views or
                // player are touched.
                if (isFinishing() || isDestroyed()) return;
                if (data == null) {
                    finish();
                    return;
                }
                // The header is bound before playback so the room details show even if the stream
                // fails to start.
                bindRoomInfo(data);
                streamUrl = data.playUrl;
                if (!TextUtils.isEmpty(streamUrl)) {
                    playStream(streamUrl);
                } else {
                    Toast.makeText(LiveRoomActivity.this, apkmanager.stringen.v1.StringDecoder.decode("").intern(), Toast.LENGTH_SHORT).show();
                }
                // The join happens even without a play URL, so chat and billing still work when
                // there is no stream.
                joinRoom();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.getInstance().showError(message);
                finish();
            }
        });
    }

    private void joinRoom() {
        LiveRepository.getInstance().joinRoom(roomId, new ResultCallback<LiveRoomInfo>() {
            @Override
            public void onSuccess(LiveRoomInfo data) {
                // If the screen closed while the join was in flight, onDestroy already ran with
                // joined false, so the room is left here instead.
                if (isFinishing() || isDestroyed()) {
                    LiveRepository.getInstance().leaveRoom(roomId);
                    return;
                }
                joined = true;
                if (data != null) {
                    bindRoomInfo(data);
                }
                // A local system message announcing the join is added straight to the list; it
                // never comes from the server.
                LiveMessage message = new LiveMessage();
                message.system = true;
                message.content = apkmanager.stringen.v1.StringDecoder.decode("").intern();
                messageAdapter.addItem(message);
                // Messages are polled at once, but the first heartbeat waits 30 s because the join
                // response has just bound fresh room data.
                handler.post(messagePoller);
                handler.postDelayed(infoPoller, 30000L);
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.getInstance().showError(message);
                finish();
            }
        });
    }

    private void bindRoomInfo(LiveRoomInfo info) {
        if (info == null) {
            return;
        }
        roomInfo = info;
        // The display name falls back to the owner id, which is never empty, so taking its first
        // character for the avatar has at least one character.
        String name = TextUtils.isEmpty(info.host) ? String.valueOf(info.ownerId) : info.host;
        wkVBinding.avatarTv.setText(name.substring(0, 1));
        wkVBinding.nameTv.setText(name);
        wkVBinding.titleTv.setText(info.name);
        wkVBinding.onlineTv.setText(info.viewerCount + apkmanager.stringen.v1.StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(info.notice)) {
            wkVBinding.noticeTv.setVisibility(android.view.View.VISIBLE);
            wkVBinding.noticeTv.setText(apkmanager.stringen.v1.StringDecoder.decode("").intern() + info.notice);
        } else {
            wkVBinding.noticeTv.setVisibility(android.view.View.GONE);
        }
        updateTimeText();
    }

    private void updateTimeText() {
        // The charge line is hidden unless the room both charges and is live.
        if (roomInfo == null || !roomInfo.charging || !roomInfo.isLive()) {
            wkVBinding.chargeTv.setVisibility(android.view.View.GONE);
            return;
        }
        // Used minutes round down and paid minutes round up; for example, usedSeconds 125 gives 2
        // and paidSeconds 121 gives (121+59)/60 = 3.
        long used = roomInfo.usedSeconds / 60L;
        long paid = (roomInfo.paidSeconds + 59L) / 60L;
        wkVBinding.chargeTv.setText(apkmanager.stringen.v1.StringDecoder.decode("").intern() + used + apkmanager.stringen.v1.StringDecoder.decode("").intern() + paid + apkmanager.stringen.v1.StringDecoder.decode("").intern() + formatCoins(roomInfo.price));
        wkVBinding.chargeTv.setVisibility(android.view.View.VISIBLE);
    }

    private void loadMessages() {
        LiveRepository.getInstance().getMessages(roomId, lastMessageId, new ResultCallback<List<LiveMessage>>() {
            @Override
            public void onSuccess(List<LiveMessage> data) {
                if (data == null || data.isEmpty()) {
                    return;
                }
                // The old cursor is kept in since before lastMessageId moves to the largest id in
                // the batch, so the filter below can drop anything already shown.
                long since = lastMessageId;
                for (LiveMessage message : data) {
                    if (message.id > lastMessageId) {
                        lastMessageId = message.id;
                    }
                }
                List<LiveMessage> normal = new ArrayList<>();
                for (LiveMessage message : data) {
                    // Messages at or below the old cursor are skipped, which drops duplicates when
                    // the server returns overlapping batches.
                    if (message.id <= since) {
                        continue;
                    }
                    // Barrage messages never enter the list; they only scroll across the screen.
                    if (message.barrage) {
                        enqueueBarrage(message.content);
                    } else {
                        normal.add(message);
                    }
                }
                if (!normal.isEmpty()) {
                    messageAdapter.addItems(normal);
                    // The list scrolls to the last row only when rows were added, so barrage-only
                    // batches do not move it.
                    wkVBinding.messageRecyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void sendMessage() {
        // Input that is empty after trimming is not sent.
        String text = wkVBinding.inputEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The input is cleared before the request, so a failed send shows an error but the text is
        // not put back.
        wkVBinding.inputEt.setText("");
        LiveRepository.getInstance().sendMessage(roomId, text, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                // After a send the messages are fetched at once so the user's own line appears
                // without waiting for the next 3 s poll.
                loadMessages();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.getInstance().showError(message);
            }
        });
    }

    private void sendLike() {
        // The floating heart is shown before the request, and the like result is ignored either
        // way.
        showFloatingText();
        LiveRepository.getInstance().likeRoom(roomId, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    private void showNotice(LiveRoomInfo.LiveNotice notice) {
        if (notice == null) {
            return;
        }
        // The key joins the notice type and id, so a new id or a new type counts as a new notice.
        String key = notice.type + apkmanager.stringen.v1.StringDecoder.decode("").intern() + notice.id;
        if (key.equals(lastNotice)) {
            return;
        }
        // lastNotice is updated before the finishing check, so a notice that comes in while the
        // screen closes is marked as handled and not shown.
        lastNotice = key;
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // The notice id goes through formatCoins as an amount in the message, and the positive
        // button opens the wallet.
        new AlertDialog.Builder(this)
                .setTitle(apkmanager.stringen.v1.StringDecoder.decode("").intern())
                .setMessage(apkmanager.stringen.v1.StringDecoder.decode("").intern() + notice.type + apkmanager.stringen.v1.StringDecoder.decode("").intern() + formatCoins(notice.id) + "")
                .setPositiveButton(apkmanager.stringen.v1.StringDecoder.decode("").intern(), this::openWallet)
                .setNegativeButton(apkmanager.stringen.v1.StringDecoder.decode("").intern(), null)
                .show();
    }

    private void onBackClick(android.view.View view) {
        finish();
    }

    private void onSendClick(android.view.View view) {
        sendMessage();
    }

    private void onLikeClick(android.view.View view) {
        sendLike();
    }

    private void toggleEmojiPanel(android.view.View view) {
        // Pressing the emoji button flips the panel between visible and gone.
        int visible = wkVBinding.emojiPanel.getVisibility() == android.view.View.VISIBLE
                ? android.view.View.GONE
                : android.view.View.VISIBLE;
        wkVBinding.emojiPanel.setVisibility(visible);
    }

    private void appendEmoji(String text, android.view.View view) {
        wkVBinding.inputEt.append(text);
    }

    private void openWallet(android.content.DialogInterface dialog, int which) {
        startActivity(new Intent(this, WalletActivity.class));
    }

    private void playStream(String url) {
        // Any previous player is released before a new one is built, so only one instance holds
        // the stream and the player view.
        releasePlayer();
        player = new ExoPlayer.Builder(this).build();
        wkVBinding.playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // A playback error only shows a toast; the player is not retried.
                Toast.makeText(LiveRoomActivity.this, apkmanager.stringen.v1.StringDecoder.decode("").intern(), Toast.LENGTH_SHORT).show();
            }
        });
        player.prepare();
        player.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void enqueueBarrage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The text is queued first, and showNextBarrage returns at once if one is already
        // animating.
        barrageQueue.offer(text);
        showNextBarrage();
    }

    // Scrolls one queued barrage across the screen at a time.
    private void showNextBarrage() {
        if (barrageRunning) {
            return;
        }
        // If the queue is empty, the chain stops here until enqueueBarrage adds a text.
        String text = barrageQueue.poll();
        if (text == null) {
            return;
        }
        TextView item = new TextView(this);
        item.setText(text);
        item.setSingleLine(true);
        item.setTextColor(0xFFFDE68A);
        item.setTextSize(14F);
        item.setPadding(24, 10, 24, 10);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(36F);
        item.setBackground(background);
        wkVBinding.barrageLayout.addView(item);
        barrageRunning = true;
        // The animation is posted so it runs after the item is laid out and its width can be
        // measured.
        item.post(new Runnable() {
            @Override
            public void run() {
                int width = wkVBinding.barrageLayout.getWidth();
                if (width == 0) {
                    // Widths of 1080 and 600 are fallbacks when the layout or item has not been
                    // measured yet.
                    width = 1080;
                }
                int itemWidth = item.getWidth();
                if (itemWidth == 0) {
                    itemWidth = 600;
                }
                // The item moves from the container's right edge to minus its own width, so it
                // starts and ends fully off screen.
                ObjectAnimator animator = ObjectAnimator.ofFloat(item, apkmanager.stringen.v1.StringDecoder.decode("").intern(), width, -itemWidth);
                animator.setDuration(8000);
                animator.setInterpolator(new LinearInterpolator());
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The finished view is removed and the flag cleared before starting the
                        // next queued text, which keeps a single barrage on screen.
                        wkVBinding.barrageLayout.removeView(item);
                        barrageRunning = false;
                        showNextBarrage();
                    }
                });
                animator.start();
            }
        });
    }

    private void showFloatingText() {
        TextView item = new TextView(this);
        item.setText(apkmanager.stringen.v1.StringDecoder.decode("").intern());
        item.setTextSize(26F);
        item.setTextColor(0xFFF87171);
        int width = wkVBinding.likeLayout.getWidth();
        int height = wkVBinding.likeLayout.getHeight();
        if (width == 0) {
            width = 1080;
        }
        if (height == 0) {
            height = 1920;
        }
        // The heart starts in an 80 px wide band that begins 180 px from the right edge and 260 px
        // above the bottom, with the same 1080 by 1920 fallbacks when the layout is not measured.
        item.setX(width - 180 + random.nextInt(80));
        item.setY(height - 260);
        wkVBinding.likeLayout.addView(item);
        // Each heart rises a random 320 to 439 px.
        ObjectAnimator move = ObjectAnimator.ofFloat(item, apkmanager.stringen.v1.StringDecoder.decode("").intern(), 0, -320 - random.nextInt(120));
        move.setDuration(1200);
        ObjectAnimator fade = ObjectAnimator.ofFloat(item, apkmanager.stringen.v1.StringDecoder.decode("").intern(), 1F, 0F);
        fade.setDuration(1200);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(item, apkmanager.stringen.v1.StringDecoder.decode("").intern(), 0.6F, 1.3F);
        scaleX.setDuration(1200);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(item, apkmanager.stringen.v1.StringDecoder.decode("").intern(), 0.6F, 1.3F);
        scaleY.setDuration(1200);
        // Only the move animator removes the view, which works because all four animators run for
        // the same 1200 ms.
        move.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                wkVBinding.likeLayout.removeView(item);
            }
        });
        move.start();
        fade.start();
        scaleX.start();
        scaleY.start();
    }
}
