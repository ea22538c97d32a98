/*
 * Mirrors a remote cast playback session into a local MediaSessionCompat, a media notification and
 * a reconnection service. attach takes a remote media client and a device, registers a listener,
 * creates the media session and marks the object started. refreshState then reads the client's
 * state and current media, pushes playback state, actions, extras and metadata through
 * updatePlaybackState, and starts or stops the notification and the reconnection service. Artwork
 * is loaded by two image fetchers, and applyArtwork is the method that writes a loaded bitmap into
 * the session metadata. detach undoes attach step by step and resets the started flag, so attach
 * can run again afterwards.
 */
package cast.media;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.ReconnectionService;
import com.google.android.gms.cast.framework.a_2;
import com.google.android.gms.cast.framework.m_2;
import com.google.android.gms.cast.framework.q_2;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.e_2;
import com.google.android.gms.cast.framework.media.zzg;
import com.google.android.gms.cast.internal.b_2;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.d0;
import com.google.android.gms.internal.cast.f2_2;
import com.google.android.gms.internal.cast.z1_2;

import java.util.Iterator;
import java.util.List;

import util.AndroidVersion2;

/**
 * Per-session state (client, device, media session, started flag) is set in attach and cleared in
 * detach; the four cached custom actions are not cleared and live as long as this object.
 */
public final class CastMediaSession {
    public static final int NO_FLAGS = 0;
    private static final b_2 logger;
    private final Context context;
    private final CastOptions castOptions;
    private final d0 sessionBridge;
    private final q_2 sessionManager;
    private final NotificationOptions notificationOptions;
    private final ImageFetcher artworkLoader;
    private final ComponentName mediaIntentReceiver;
    /**
     * Null when MediaNotificationManager.validateOptions rejects the options; updatePlaybackState
     * only builds a full state with actions while this and the remote client are both non-null.
     */
    private final MediaNotificationManager reconnector;
    private MediaSessionCompat.Callback mediaSessionCallback;
    private final Runnable reconnectRunnable;
    /**
     * Handler on the main looper, so the delayed reconnection retry runs on the main thread.
     */
    private final Handler mainHandler;
    private final e_2.a_2 remoteMediaListener;
    private final ComponentName expandedControllerComponent;
    private final ImageFetcher iconLoader;
    private MediaSessionCompat mediaSession;
    private e_2 remoteMediaClient;
    private CastDevice castDevice;
    /**
     * Guards attach against running twice and makes detach a no-op unless attach completed.
     */
    private boolean started;
    private PlaybackStateCompat.CustomAction skipForwardAction;
    private PlaybackStateCompat.CustomAction stopAction;
    private PlaybackStateCompat.CustomAction skipBackwardAction;
    private PlaybackStateCompat.CustomAction disconnectAction;

    /**
     * Only reads options and builds helpers; no session, client or listener exists until attach is
     * called.
     */
    public CastMediaSession(Context context, CastOptions options, d0 bridge) {
        this.context = context;
        this.castOptions = options;
        this.sessionBridge = bridge;
        a_2 castContext = a_2.c();
        // sessionManager stays null when a_2.c() yields null.
        this.sessionManager = castContext != null ? castContext.b() : null;
        CastMediaOptions mediaOptions = options.getCastMediaOptions();
        this.notificationOptions = mediaOptions == null ? null : mediaOptions.getNotificationOptions();
        // One listener instance is created here so attach and detach register and remove the very
        // same object.
        this.remoteMediaListener = new RemoteMediaCallback(this,null);

        String expandedControllerActivity = mediaOptions == null ? null : mediaOptions.getExpandedControllerActivityClassName();
        // A null or empty class name leaves the component null; for the receiver component this
        // makes attach refuse to start.
        this.expandedControllerComponent = TextUtils.isEmpty(expandedControllerActivity)
                ? null : new ComponentName(context, expandedControllerActivity);

        String mediaIntentReceiver = mediaOptions == null ? null : mediaOptions.getMediaIntentReceiverClassName();
        this.mediaIntentReceiver = TextUtils.isEmpty(mediaIntentReceiver)
                ? null : new ComponentName(context, mediaIntentReceiver);

        // Two separate fetchers are used, one for image type 0 and one for type 3, so loading one
        // kind of image does not interfere with the other.
        this.artworkLoader = new ImageFetcher(context);
        this.artworkLoader.setCallback(new ArtworkCallback(this));

        this.iconLoader = new ImageFetcher(context);
        this.iconLoader.setCallback(new IconCallback(this));

        this.mainHandler = new f2_2(Looper.getMainLooper());

        this.reconnector = MediaNotificationManager.validateOptions(options)
                ? new MediaNotificationManager(context) : null;

        // Passes false, so a retry that fails again is not rescheduled: a forced start gets at
        // most one delayed retry.
        this.reconnectRunnable = () -> this.startReconnectionService(false);
    }

    static {
        logger = new b_2(StringDecoder._se_v1("").intern());
    }

    /**
     * Static accessors give other classes in this package read access to private fields of a given
     * session.
     */
    static b_2 getLogger() { return logger; }
    static e_2 getRemoteMediaClient(CastMediaSession session) { return session.remoteMediaClient; }
    static q_2 getSessionManager(CastMediaSession session) { return session.sessionManager; }
    static NotificationOptions getNotificationOptions(CastMediaSession session) { return session.notificationOptions; }
    static ComponentName getReceiverComponent(CastMediaSession session) { return session.mediaIntentReceiver; }
    static Context getContext(CastMediaSession session) { return session.context; }

    /**
     * True for the three action names that getActionFlags turns into flag bits; every other action
     * name is turned into a custom action instead.
     */
    private static final boolean isPlaybackAction(String action) {
        return TextUtils.equals(action,
                StringDecoder._se_v1("").intern())
                || TextUtils.equals(action,
                StringDecoder._se_v1("").intern())
                || TextUtils.equals(action,
                StringDecoder._se_v1("").intern());
    }

    /**
     * A configured ImagePicker chooses the image for the given type; without one, the first image
     * of the metadata is used, and null is returned when there is no image or no URL.
     */
    private final Uri getImageUri(MediaMetadata metadata, int type) {
        CastMediaOptions mediaOptions = this.castOptions.getCastMediaOptions();
        ImagePicker picker = null;
        if (mediaOptions != null) {
            picker = mediaOptions.getImagePicker();
        }
        WebImage image = picker != null ? picker.onPickImage(metadata, new ImageHints(type, 0, 0))
                : metadata.hasImages() ? metadata.getImages().get(0) : null;

        Uri imageUri = image != null ? image.getUrl() : null;
        return imageUri;
    }

    /**
     * Starts from the session's current metadata so each call adds to earlier fields; for example,
     * artwork written later keeps the title and duration already set.
     */
    private final MediaMetadataCompat.Builder copyMetadataBuilder() {
        MediaSessionCompat session = this.mediaSession;
        MediaMetadataCompat metadata = session == null ? null : session.getController().getMetadata();
        return metadata == null ? new MediaMetadataCompat.Builder()
                : new MediaMetadataCompat.Builder(metadata);
    }

    /**
     * Returns without effect when there is no media session, which is the case before attach and
     * after detach.
     */
    final void applyArtwork(Bitmap bitmap, int type) {
        MediaSessionCompat session = this.mediaSession;
        if (session == null) {
            return;
        }

        // A null bitmap means no image; writing a 1x1 placeholder instead of skipping replaces any
        // artwork left from earlier media.
        if (bitmap == null) {
            // Placeholder: a single transparent pixel
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0);
        }

        String key = type == 0
                ? ""
                : "";

        MediaMetadataCompat metadata = this.copyMetadataBuilder().putBitmap(key, bitmap).build();
        session.setMetadata(metadata);
    }

    /**
     * Returns PlaybackStateCompat action bits to be ORed into the state's actions. The two skip
     * cases return ACTION_SKIP_TO_NEXT (32) or ACTION_SKIP_TO_PREVIOUS (16) only when the client's
     * r0 or s0 check passes; the third depends on the playback state. Unmatched names give 0.
     */
    private final long getActionFlags(String action, int playbackState, Bundle customExtras) {
        // The hash code only picks a branch; equals confirms the name, so a colliding string falls
        // through to 0.
        switch (action.hashCode()) {
            case -945151566:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    if (this.remoteMediaClient != null && this.remoteMediaClient.r0()) {
                        return 32L;
                    }
                    // When the client check fails, no flag is returned and a boolean marker goes
                    // into customExtras instead; updatePlaybackState decides later whether that
                    // bundle is applied.
                    customExtras.putBoolean(StringDecoder._se_v1("").intern(), true);
                }
                break;
            case -945080078:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    if (this.remoteMediaClient != null && this.remoteMediaClient.s0()) {
                        return 16L;
                    }
                    customExtras.putBoolean(StringDecoder._se_v1("").intern(), true);
                }
                break;
            case 235550565:
                if (action.equals(StringDecoder._se_v1("").intern())) {
                    // Example: state 3 (STATE_PLAYING) gives 514 = ACTION_PLAY_PAUSE 512 |
                    // ACTION_PAUSE 2; state 2 (STATE_PAUSED) gives 516 = 512 | ACTION_PLAY 4; any
                    // other state gives 512 alone.
                    return playbackState == 3 ? 514L : (playbackState == 2 ? 516L : 512L);
                }
        }

        return 0L;
    }

    /**
     * Adds at most one custom action to the builder; nothing is added when the action resolves to
     * null.
     */
    private final void addCustomAction(PlaybackStateCompat.Builder builder, String action, NotificationAction customAction) {
        PlaybackStateCompat.CustomAction playbackAction;
        // Known actions use a cached entry; any other action is built from the notification action
        resolved: {
            switch (action.hashCode()) {
                case -1699820260: {
                    String key = StringDecoder._se_v1("").intern();
                    if (action.equals(key)) {
                        // Built once on first use and cached; when notificationOptions is null the
                        // cache stays null and nothing is added. The skip step in milliseconds is
                        // passed to MediaUtils to choose the resources.
                        if (this.skipBackwardAction == null && this.notificationOptions != null) {
                            NotificationOptions notificationOptions = this.notificationOptions;
                            long skipStepMs = notificationOptions.getSkipStepMs();
                            int imageRes = MediaUtils.rewindCompactIconFor(notificationOptions, skipStepMs);
                            int iconRes = MediaUtils.rewindIconFor(notificationOptions, skipStepMs);
                            String actualSkipBackwardAction = this.context.getResources().getString(imageRes);
                            this.skipBackwardAction = (new PlaybackStateCompat.CustomAction.Builder(key, actualSkipBackwardAction, iconRes)).build();
                        }

                        playbackAction = this.skipBackwardAction;
                        break resolved;
                    }
                    break;
                }
                case -668151673: {
                    String key = StringDecoder._se_v1("").intern();
                    if (action.equals(key)) {
                        // Cached like the skip actions, using the notification options' string
                        // resource and disconnect drawable.
                        if (this.disconnectAction == null && this.notificationOptions != null) {
                            this.disconnectAction = (new PlaybackStateCompat.CustomAction.Builder(key, this.context.getResources().getString(this.notificationOptions.zza()), this.notificationOptions.getDisconnectDrawableResId())).build();
                        }

                        playbackAction = this.disconnectAction;
                        break resolved;
                    }
                    break;
                }
                case -124479363: {
                    String key = StringDecoder._se_v1("").intern();
                    if (action.equals(key)) {
                        if (this.stopAction == null && this.notificationOptions != null) {
                            this.stopAction = (new PlaybackStateCompat.CustomAction.Builder(key, this.context.getResources().getString(this.notificationOptions.zza()), this.notificationOptions.getDisconnectDrawableResId())).build();
                        }

                        playbackAction = this.stopAction;
                        break resolved;
                    }
                    break;
                }
                case 1362116196: {
                    String key = StringDecoder._se_v1("").intern();
                    if (action.equals(key)) {
                        // Same lazy build as the rewind case, with MediaUtils choosing resources
                        // from the skip step.
                        if (this.skipForwardAction == null && this.notificationOptions != null) {
                            NotificationOptions notificationOptions = this.notificationOptions;
                            long skipStepMs = notificationOptions.getSkipStepMs();
                            int imageRes = MediaUtils.forwardIconFor(notificationOptions, skipStepMs);
                            int iconRes = MediaUtils.forwardCompactIconFor(notificationOptions, skipStepMs);
                            String actualSkipForwardAction = this.context.getResources().getString(imageRes);
                            this.skipForwardAction = (new PlaybackStateCompat.CustomAction.Builder(key,
                                    actualSkipForwardAction, iconRes)).build();
                        }

                        playbackAction = this.skipForwardAction;
                        break resolved;
                    }
                    break;
                }
                default:
                    break;
            }

            // Any other name is built fresh on each call from the notification action's
            // description and icon; on the path that passes a null action it produces nothing.
            if (customAction != null) {
                playbackAction = (new PlaybackStateCompat.CustomAction.Builder(action, customAction.getContentDescription(),
                        customAction.getIconResId())).build();
            } else {
                playbackAction = null;
            }
        }

        if (playbackAction != null) {
            builder.addCustomAction(playbackAction);
        }
    }

    /**
     * Starts the reconnection service only when the options enable it. Example: force is true and
     * startService throws IllegalStateException, so a retry is posted for 1000 ms later; the retry
     * runs with force false, so a second failure is dropped.
     */
    private final void startReconnectionService(boolean force) {
        if (this.castOptions.getEnableReconnectionService()) {
            if (this.reconnectRunnable != null) {
                // Removing a pending retry first keeps at most one retry queued.
                this.mainHandler.removeCallbacks(this.reconnectRunnable);
            }

            Intent intent = new Intent(this.context, ReconnectionService.class);
            // Restricting the intent to this package makes it resolve only within the app.
            intent.setPackage(this.context.getPackageName());

            try {
                this.context.startService(intent);
            } catch (IllegalStateException exception) {
                if (force) {
                    this.mainHandler.postDelayed(this.reconnectRunnable, 1000L);
                }
            }

        }
    }

    /**
     * Clears the notification; does nothing when no notification manager was created.
     */
    private final void stopReconnector() {
        MediaNotificationManager reconnector = this.reconnector;
        if (reconnector != null) {
            logger.a(StringDecoder._se_v1("").intern(), new Object[0]);
            reconnector.clearNotification();
        }
    }

    private final void stopReconnectionService() {
        if (this.castOptions.getEnableReconnectionService()) {
            // Cancels any queued retry too, so a delayed start cannot bring the service back after
            // it has been stopped.
            this.mainHandler.removeCallbacks(this.reconnectRunnable);

            Intent intent = new Intent(this.context, ReconnectionService.class);
            intent.setPackage(this.context.getPackageName());
            this.context.stopService(intent);
        }
    }

    /**
     * Pushes state, actions, extras and metadata into the media session; does nothing without a
     * session. State 0 is treated as no media: bare state and empty metadata.
     */
    private final void updatePlaybackState(int playbackState, MediaInfo mediaInfo) {
        MediaSessionCompat session = this.mediaSession;
        if (session != null) {
            Bundle customExtras = new Bundle();
            PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder();
            PlaybackStateCompat playbackState2 = null;

            long position = 0L;
            long isTV;
            // Without both the client and the notification manager, a default state from an empty
            // builder is set and no actions are offered.
            if (this.remoteMediaClient != null && this.reconnector != null) {
                // Position comes from the client's g() only when a0() is non-zero and s() is
                // false, otherwise 0.
                isTV = this.remoteMediaClient.a0() != 0 && !this.remoteMediaClient.s() ? this.remoteMediaClient.g() : 0L;
                stateBuilder.setState(playbackState, isTV, 1.0F);
                // State 0 carries no action flags or custom actions.
                if (playbackState == 0) {
                    playbackState2 = stateBuilder.build();
                } else {

                    long actionFlags;
                    zzg imagePicker = null;
                    NotificationOptions notificationOptions = this.notificationOptions;
                    if (notificationOptions != null) {
                        imagePicker = notificationOptions.zzm();
                    }
                    // Base flag 256 is ACTION_SEEK_TO, offered only when the client's s() and w()
                    // checks are both false.
                    actionFlags = this.remoteMediaClient != null && !this.remoteMediaClient.s() && !this.remoteMediaClient.w() ? 256L : 0L;
                    // When zzm() returns a value, its action list is used and the getActions list
                    // is skipped; custom actions there carry their NotificationAction.
                    if (imagePicker != null) {
                        List<NotificationAction> _utils_ktlocapp = MediaUtils.fetchQueueItems(imagePicker);
                        if (_utils_ktlocapp != null) {
                            for(Iterator<NotificationAction> _utils_ktlocapp_iterator = _utils_ktlocapp.iterator(); _utils_ktlocapp_iterator.hasNext(); ) {

                                NotificationAction action = _utils_ktlocapp_iterator.next();
                                String mediaAction = action.getAction();
                                if (isPlaybackAction(mediaAction)) {
                                    actionFlags |= this.getActionFlags(mediaAction, playbackState, customExtras);
                                } else {
                                    this.addCustomAction(stateBuilder, mediaAction, action);
                                }
                            }
                        }
                    } else if (notificationOptions != null) {
                        // Fallback path: plain action names with no NotificationAction, so unknown
                        // names yield no custom action.
                        for(Iterator<String> iterator = notificationOptions.getActions().iterator(); iterator.hasNext(); ) {

                            String mediaAction = iterator.next();
                            if (isPlaybackAction(mediaAction)) {
                                actionFlags |= this.getActionFlags(mediaAction, playbackState, customExtras);
                            } else {
                                this.addCustomAction(stateBuilder, mediaAction, null);
                            }
                        }
                    }

                    // Flag bits are applied only at the end, after every action has ORed in its
                    // bits.
                    playbackState2 = stateBuilder.setActions(actionFlags).build();
                }
            } else {
                playbackState2 = stateBuilder.build();
            }

            session.setPlaybackState(playbackState2);

            NotificationOptions notificationOptions = this.notificationOptions;
            String disconnectButtonKey = StringDecoder._se_v1("").intern();
            // Each option sets its own boolean key in the same bundle that getActionFlags may have
            // written to.
            if (notificationOptions != null && notificationOptions.zzp()) {
                customExtras.putBoolean(disconnectButtonKey, true);
            }

            NotificationOptions notificationOptions2 = this.notificationOptions;
            String streamPositionKey = StringDecoder._se_v1("").intern();
            if (notificationOptions2 != null && notificationOptions2.zzo()) {
                customExtras.putBoolean(streamPositionKey, true);
            }

            // The bundle is applied only when one of these two keys is present, so markers written
            // by getActionFlags alone do not reach the session.
            if (customExtras.containsKey(disconnectButtonKey) || customExtras.containsKey(streamPositionKey)) {
                session.setExtras(customExtras);
            }

            // Clearing metadata for state 0 drops the title and artwork of the media that ended.
            if (playbackState == 0) {
                session.setMetadata((new MediaMetadataCompat.Builder()).build());
            } else {
                if (this.remoteMediaClient != null) {
                    PendingIntent pendingIntent = null;
                    if (this.expandedControllerComponent != null) {
                        Intent intent = new Intent();
                        intent.setComponent(this.expandedControllerComponent);
                        // Request code 0 with FLAG_UPDATE_CURRENT (0x8000000) reuses one
                        // PendingIntent and refreshes its extras; z1_2.a is combined in unchanged.
                        pendingIntent = PendingIntent.getActivity(this.context, 0,
                                intent, z1_2.a | 0x8000000);
                    }
                    if (pendingIntent != null) {
                        session.setSessionActivity(pendingIntent);
                    }
                }

                // Metadata is written only when there is media info with metadata; otherwise
                // earlier metadata stays as it was.
                if (this.remoteMediaClient != null && this.mediaSession != null && mediaInfo != null) {
                    MediaMetadata mediaMetadata = mediaInfo.getMetadata();
                    if (mediaMetadata != null) {
                        // Duration is 0 when the client's s() check is true, otherwise the stream
                        // duration.
                        isTV = this.remoteMediaClient != null && this.remoteMediaClient.s() ? position : mediaInfo.getStreamDuration();

                        String title = mediaMetadata.getString(StringDecoder._se_v1("").intern());
                        String subtitle = mediaMetadata.getString(StringDecoder._se_v1("").intern());
                        MediaMetadataCompat.Builder builder = this.copyMetadataBuilder()
                                .putLong(StringDecoder._se_v1("").intern(), isTV);

                        if (title != null) {
                            // The title is written under two keys.
                            builder.putString(StringDecoder._se_v1("").intern(), title);
                            builder.putString(StringDecoder._se_v1("").intern(), title);
                        }

                        if (subtitle != null) {
                            builder.putString(StringDecoder._se_v1("").intern(), subtitle);
                        }

                        session.setMetadata(builder.build());

                        // Each image type goes to its own fetcher; when no URI exists, the
                        // placeholder is written at once so stale artwork is replaced.
                        Uri imageUri = this.getImageUri(mediaMetadata, 0);
                        if (imageUri != null) {
                            this.artworkLoader.load(imageUri);
                        } else {
                            this.applyArtwork(null, 0);
                        }

                        Uri iconUri = this.getImageUri(mediaMetadata, 3);
                        if (iconUri != null) {
                            this.iconLoader.load(iconUri);
                        } else {
                            this.applyArtwork(null, 3);
                        }

                        return;
                    }
                }
            }
        }

    }

    /**
     * Binds a client and device and creates the media session. It runs only once until detach, and
     * only with options, notification options, client, device and receiver component all present;
     * otherwise it just logs.
     */
    public final void attach(e_2 client, CastDevice device) {

        CastMediaOptions tvMediaOptions = this.castOptions == null ? null : this.castOptions.getCastMediaOptions();

        if (!this.started && this.castOptions != null && tvMediaOptions != null && this.notificationOptions != null && client !=
                null && device != null && this.mediaIntentReceiver != null) {

            this.remoteMediaClient = client;
            // The listener is registered before any state is read, and detach removes the same
            // instance.
            this.remoteMediaClient.K(this.remoteMediaListener);
            this.castDevice = device;
            // Audio focus is requested only when AndroidVersion2.isRecentPlatform() is false;
            // stream 3 is AudioManager.STREAM_MUSIC.
            if (!AndroidVersion2.isRecentPlatform()) {
                Object service = this.context.getSystemService(StringDecoder._se_v1("").intern());
                AudioManager audioManager = (AudioManager)service;
                if (audioManager != null) {
                    audioManager.requestAudioFocus(null, 3, 3);
                }
            }

            Intent mediaIntent = new Intent(StringDecoder._se_v1("").intern());
            mediaIntent.setComponent(this.mediaIntentReceiver);
            // Media button events are routed to the receiver component through this broadcast
            // PendingIntent.
            PendingIntent mediaButtonReceiver = PendingIntent.getBroadcast(this.context, 0, mediaIntent,
                    z1_2.a);

            // With the media session disabled, started still becomes true but mediaSession stays
            // null, so updatePlaybackState and applyArtwork do nothing.
            if (tvMediaOptions.getMediaSessionEnabled()) {
                this.mediaSession = new MediaSessionCompat(this.context, StringDecoder._se_v1("").intern(),
                        this.mediaIntentReceiver, mediaButtonReceiver);
                // State 0 is set first, which also clears metadata, before the device name is
                // written.
                this.updatePlaybackState(0, null);

                if (this.castDevice != null && !TextUtils.isEmpty(this.castDevice.getFriendlyName())) {
                    MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
                    // The device's friendly name is formatted into the m_2.b string resource.
                    String deviceName = this.context.getResources().getString(m_2.b,
                            this.castDevice.getFriendlyName());
                    builder.putString(StringDecoder._se_v1("").intern(), deviceName);
                    this.mediaSession.setMetadata(builder.build());
                }

                // The callback is set before the session is activated and handed to sessionBridge.
                this.mediaSession.setCallback(this.mediaSessionCallback = new CastMediaSessionCallback(this));
                this.mediaSession.setActive(true);
                this.sessionBridge.z1(this.mediaSession);
            }

            this.started = true;
            // The first refresh reads the client's current state right away.
            this.refreshState(false);
        } else {
            logger.a(StringDecoder._se_v1("").intern(), new Object[0]);
        }
    }

    /**
     * Undoes attach only if it completed; reason 0 also stops the reconnection service, while any
     * other reason leaves it running.
     */
    public final void detach(int reason) {
        if (this.started) {
            this.started = false;

            // Complete first step (detach listener)
            if (this.remoteMediaClient != null) {
                this.remoteMediaClient.Z(this.remoteMediaListener);
            }

            // Complete second step(release audio focus)
            if (!AndroidVersion2.isRecentPlatform()) {
                Object service = this.context.getSystemService(StringDecoder._se_v1("").intern());
                AudioManager audioManager = (AudioManager)service;
                if (audioManager != null) {
                    audioManager.abandonAudioFocus(null);
                }
            }

            // Complete third step (misc cleanup)
            this.sessionBridge.z1(null);
            if (this.artworkLoader != null) {
                this.artworkLoader.clear();
            }

            if (this.iconLoader != null) {
                this.iconLoader.clear();
            }

            // Complete fourth step(media session cleanup)
            if (this.mediaSession != null) {
                // The callback is removed before the reset, so transport controls are not served
                // during teardown.
                this.mediaSession.setCallback(null);
                this.mediaSession.setMetadata((new MediaMetadataCompat.Builder()).build());
                // updatePlaybackState still sees the client here, but with state 0 it sets a bare
                // state and empty metadata.
                this.updatePlaybackState(0, null);
            }

            if (this.mediaSession != null) {
                // Deactivated before release, and the field is nulled so later calls see no
                // session.
                this.mediaSession.setActive(false);
                this.mediaSession.release();
                this.mediaSession = null;
            }

            this.remoteMediaClient = null;
            this.castDevice = null;
            this.mediaSessionCallback = null;
            this.stopReconnector();
            if (reason == 0) {
                this.stopReconnectionService();
            }

        }
    }

    /**
     * Stores the device and refreshes at once; the stored device is passed to the notification
     * manager in refreshState.
     */
    public final void setCastDevice(CastDevice device) {
        logger.e(StringDecoder._se_v1("").intern(), new Object[]{device});
        this.castDevice = device;
        this.refreshState(false);
    }

    /**
     * Reads state and media from the client, updates the session, then keeps the notification and
     * reconnection service in line with that state; does nothing without a client.
     */
    public final void refreshState(boolean forceUpdate) {
        if (this.remoteMediaClient != null) {
            int what = this.remoteMediaClient.a0();

            MediaInfo info = this.remoteMediaClient.k();
            // When the client's t() check is true, the media of the queue item from j() replaces
            // k()'s media info, provided it has media.
            if (this.remoteMediaClient.t()) {
                MediaQueueItem item = this.remoteMediaClient.j();
                if (item != null && item.getMedia() != null) {
                    info = item.getMedia();
                }
            }

            this.updatePlaybackState(what, info);

            // When the client's q() check is false, both the notification and the reconnection
            // service are stopped and nothing more is done.
            if (!this.remoteMediaClient.q()) {
                this.stopReconnector();
                this.stopReconnectionService();
                return;
            }

            // For a non-zero state, the notification manager receives the device, client, session
            // and forceUpdate.
            if (what != 0) {
                if (this.reconnector != null) {
                    logger.a(StringDecoder._se_v1("").intern(), new Object[0]);
                    this.reconnector.updateMetadata(this.castDevice, this.remoteMediaClient, this.mediaSession, forceUpdate);
                }

                if (!this.remoteMediaClient.t()) {
                    // Started with force true, so a failed start is retried once after 1000 ms.
                    this.startReconnectionService(true);
                }

            }
        }
    }
}
