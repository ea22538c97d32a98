/*
 * Builds, posts and cancels an ongoing media-style notification for a cast session, driven by the
 * cast context's notification options. updateMetadata collects the device name, remote client
 * state and media session token into a MediaState snapshot. It calls updateNotification only when
 * that snapshot differs from the stored one or an update is forced, and it starts an image load
 * through ImageFetcher with an ImageCallback. updateNotification turns the options into
 * NotificationCompat actions, resolving built-in names through createAction, which builds each
 * kind of action once and caches it in a field. The static helpers let other code store an image
 * and rebuild the notification, validateOptions checks a provider's action list without building
 * anything, and clearNotification removes the notification posted under id 1.
 */
package cast.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.z_2;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.media.NotificationAction;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.zzg;
import com.google.android.gms.common.images.WebImage;
import com.google.android.gms.internal.cast.zzp;
import com.google.android.gms.internal.cast.z1_2;
import com.google.android.gms.internal.cast.zzpb;

import util.AndroidVersion2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class MediaNotificationManager
{
    /**
     * Shared logger for this class, used by validateOptions, createAction and updateNotification;
     * its tag comes from a decoded string.
     */
    private static final com.google.android.gms.cast.internal.b_2 log = new com.google.android.gms.cast.internal.b_2(StringDecoder._se_v1("")
            .intern());
    /**
     * Indices into actions for the compact view; replaced on every rebuild and left null when the
     * provider gives none.
     */
    private int[] compactActionIndices;
    private final Context context;
    private final ImageFetcher imageFetcher;
    private final ImageHints imageHints;
    /**
     * Step passed to forward and rewind broadcasts as an extra, and used to choose their icon and
     * title.
     */
    private final long skipStepMs;
    private final Resources resources;
    private final ComponentName mediaIntentReceiver;
    private final ComponentName targetActivity;
    private final NotificationOptions notificationOptions;
    private final com.google.android.gms.cast.framework.a_2 castContext;
    private final NotificationManager notificationManager;
    /**
     * Last snapshot used to build the notification; null until updateMetadata gets complete data,
     * and updateNotification does nothing while it is null.
     */
    private MediaState mediaState;
    /**
     * Image info whose bitmap becomes the large icon; only setImage assigns it.
     */
    private ImageInfo image;
    private Notification notification;
    /**
     * Action fields from here on are filled lazily by createAction and never reset in this class,
     * so each keeps the intent and labels from its first build.
     */
    private NotificationCompat.Action playAction;
    private NotificationCompat.Action pauseAction;
    private NotificationCompat.Action skipPrevAction;
    private NotificationCompat.Action skipNextAction;
    private NotificationCompat.Action disconnectActionAlt;
    private NotificationCompat.Action disconnectAction;
    /**
     * Actions for the current notification, rebuilt from scratch on every updateNotification call.
     */
    private List actions;
    private NotificationCompat.Action rewindAction;
    private NotificationCompat.Action forwardAction;

    /**
     * Needs a cast context instance whose options carry media options and notification options;
     * Preconditions.checkNotNull throws NullPointerException when any of them is absent.
     */
    MediaNotificationManager(final Context context) {
        this.actions = new ArrayList();
        this.context = context;
        this.notificationManager = (NotificationManager)context.getSystemService(StringDecoder._se_v1("")
                .intern());
        final com.google.android.gms.cast.framework.a_2 instance = com.google.android.gms.cast.framework.a_2.c();
        this.castContext = (com.google.android.gms.cast.framework.a_2)com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)instance);
        final CastMediaOptions castMediaOptions = (CastMediaOptions)com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)((CastOptions)com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)instance.a())).getCastMediaOptions());
        this.notificationOptions = (NotificationOptions)com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)castMediaOptions.getNotificationOptions());
        castMediaOptions.getImagePicker();
        this.resources = context.getResources();
        // Every action broadcast is sent explicitly to this receiver component, built from the
        // class name in the media options.
        this.mediaIntentReceiver = new ComponentName(context.getApplicationContext(), castMediaOptions.getMediaIntentReceiverClassName());
        // With no target activity class name the field stays null, and the notification is posted
        // without a content intent.
        if (!TextUtils.isEmpty((CharSequence)this.notificationOptions.getTargetActivityClassName())) {
            this.targetActivity = new ComponentName(context.getApplicationContext(), this.notificationOptions.getTargetActivityClassName());
        }
        else {
            this.targetActivity = null;
        }
        this.skipStepMs = this.notificationOptions.getSkipStepMs();
        // The large icon size is a square taken from a dimension resource: a 96 px dimension gives
        // hints of 96 by 96.
        final int dimensionPixelSize = this.resources.getDimensionPixelSize(this.notificationOptions.zze());
        this.imageHints = new ImageHints(1, dimensionPixelSize, dimensionPixelSize);
        this.imageFetcher = new ImageFetcher(context.getApplicationContext(), this.imageHints);
        // Notification channels exist only from Android O on, so the channel is created only there
        // and only when the manager service was found.
        if (AndroidVersion2.isAtLeastO() && this.notificationManager != null) {
            final String string = ((Context)com.google.android.gms.common.internal.Preconditions.checkNotNull((Object)context)).getResources().getString(com.google.android.gms.cast.framework.m_2.D);
            final NotificationChannel channel = androidx.media3.common.util.n_2.a(StringDecoder._se_v1("")
                    .intern(), string, 2);
            channel.setShowBadge(false);
            this.notificationManager.createNotificationChannel(channel);
        }
        zzp.zzd(zzpb.zzad);
    }
    
    static void setImage(final MediaNotificationManager mediaNotificationManager, final ImageInfo image) {
        mediaNotificationManager.image = image;
    }
    
    static void refreshNotification(final MediaNotificationManager mediaNotificationManager) {
        mediaNotificationManager.updateNotification();
    }
    
    /**
     * Returns false when media options or notification options are missing, and true when no
     * provider is set. With a provider, its action list must hold 1 to 5 entries and its index
     * array must be non-empty, with every index in the range from 0 to size minus 1. Example: 3
     * actions with indices {0, 2} pass, while {0, 3} fail because 3 >= 3.
     */
    static boolean validateOptions(final CastOptions castOptions) {
        final CastMediaOptions castMediaOptions = castOptions.getCastMediaOptions();
        if (castMediaOptions == null) {
            return false;
        }
        final NotificationOptions notificationOptions = castMediaOptions.getNotificationOptions();
        if (notificationOptions == null) {
            return false;
        }
        final zzg provider = notificationOptions.zzm();
        if (provider == null) {
            return true;
        }
        final List fetchQueueItems = MediaUtils.fetchQueueItems(provider);
        final int[] fetchQueueItemIds = MediaUtils.fetchQueueItemIds(provider);
        int size;
        // A null list counts as size 0 here; the check below then sends it down the failure path.
        if (fetchQueueItems == null) {
            size = 0;
        }
        else {
            size = fetchQueueItems.size();
        }
        if (fetchQueueItems != null && !fetchQueueItems.isEmpty()) {
            if (fetchQueueItems.size() <= 5) {
                if (fetchQueueItemIds != null && fetchQueueItemIds.length != 0) {
                    for (int length = fetchQueueItemIds.length, i = 0; i < length; ++i) {
                        final int index = fetchQueueItemIds[i];
                        // Each index must name an existing action. One bad entry logs a message
                        // and rejects the whole configuration.
                        if (index < 0 || index >= size) {
                            final com.google.android.gms.cast.internal.b_2 log = MediaNotificationManager.log;
                            final String simpleName = com.google.android.gms.cast.framework.media.d_2.class.getSimpleName();
                            final Object[] array = new Object[0];
                            log.c(simpleName.concat(StringDecoder._se_v1("")
                                    .intern()), array);
                            return false;
                        }
                    }
                    return true;
                }
                // The list is valid but the index array is null or empty; this is logged and
                // rejected.
                final com.google.android.gms.cast.internal.b_2 log2 = MediaNotificationManager.log;
                final String simpleName2 = com.google.android.gms.cast.framework.media.d_2.class.getSimpleName();
                final Object[] array2 = new Object[0];
                log2.c(simpleName2.concat(StringDecoder._se_v1("")
                        .intern()), array2);
                return false;
            }
            else {
                // More than 5 actions: this branch logs and then falls through to the final return
                // false.
                final com.google.android.gms.cast.internal.b_2 log3 = MediaNotificationManager.log;
                final String simpleName3 = com.google.android.gms.cast.framework.media.d_2.class.getSimpleName();
                final Object[] array3 = new Object[0];
                log3.c(simpleName3.concat(StringDecoder._se_v1("")
                        .intern()), array3);
            }
        }
        else {
            final com.google.android.gms.cast.internal.b_2 log4 = MediaNotificationManager.log;
            final String simpleName4 = com.google.android.gms.cast.framework.media.d_2.class.getSimpleName();
            final Object[] array4 = new Object[0];
            log4.c(simpleName4.concat(StringDecoder._se_v1("")
                    .intern()), array4);
        }
        return false;
    }
    
    /**
     * Maps a built-in action name to a cached NotificationCompat.Action, or returns null after
     * logging when the name is unknown. The switch uses hashCode to find a case, and equals
     * confirms the name so that a colliding hash breaks out to the unknown path. Reads mediaState
     * without a null check, so it must only run after mediaState is set, as updateNotification
     * guarantees.
     */
    private final NotificationCompat.Action createAction(final String actionName) {
        // Stays null for skip buttons when skipping is not possible, which yields an action that
        // sends nothing.
        final PendingIntent pendingIntent = null;
        switch (actionName.hashCode()) {
            case -668151673: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                if (this.disconnectAction == null) {
                    // Every intent uses request code 0, but each carries its own action string, so
                    // the system keeps their PendingIntents apart.
                    final Intent intent = new Intent(actionName);
                    intent.setComponent(this.mediaIntentReceiver);
                    final PendingIntent broadcast = PendingIntent.getBroadcast(this.context, 0, intent, z1_2.a);
                    final NotificationOptions notificationOptions = this.notificationOptions;
                    final Resources resources = this.resources;
                    this.disconnectAction = new NotificationCompat.Action.Builder(notificationOptions.getDisconnectDrawableResId(), resources.getString(notificationOptions.zza()), broadcast).build();
                }
                return this.disconnectAction;
            }
            case -945151566: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                PendingIntent pendingIntent2 = pendingIntent;
                final boolean canSkipNext = this.mediaState.canSkipNext;
                // The intent is attached only if canSkipNext was true when this action was first
                // built; after that the cached action is returned unchanged.
                if (this.skipNextAction == null) {
                    if (canSkipNext) {
                        final Intent intent2 = new Intent(actionName);
                        intent2.setComponent(this.mediaIntentReceiver);
                        pendingIntent2 = PendingIntent.getBroadcast(this.context, 0, intent2, z1_2.a);
                    }
                    final NotificationOptions notificationOptions2 = this.notificationOptions;
                    final Resources resources2 = this.resources;
                    this.skipNextAction = new NotificationCompat.Action.Builder(notificationOptions2.getSkipNextDrawableResId(), resources2.getString(notificationOptions2.zzk()), pendingIntent2).build();
                }
                return this.skipNextAction;
            }
            case -945080078: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                PendingIntent pendingIntent3 = pendingIntent;
                final boolean canSkipPrev = this.mediaState.canSkipPrev;
                // Same rule as skip next: skip ability is read only on the first build.
                if (this.skipPrevAction == null) {
                    if (canSkipPrev) {
                        final Intent intent3 = new Intent(actionName);
                        intent3.setComponent(this.mediaIntentReceiver);
                        pendingIntent3 = PendingIntent.getBroadcast(this.context, 0, intent3, z1_2.a);
                    }
                    final NotificationOptions notificationOptions3 = this.notificationOptions;
                    final Resources resources3 = this.resources;
                    this.skipPrevAction = new NotificationCompat.Action.Builder(notificationOptions3.getSkipPrevDrawableResId(), resources3.getString(notificationOptions3.zzl()), pendingIntent3).build();
                }
                return this.skipPrevAction;
            }
            case 1362116196: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                final long skipStepMs = this.skipStepMs;
                if (this.forwardAction == null) {
                    final Intent intent4 = new Intent(actionName);
                    intent4.setComponent(this.mediaIntentReceiver);
                    // The skip step travels as a long extra. The 0x8000000 flag is
                    // FLAG_UPDATE_CURRENT, so an existing matching PendingIntent gets the current
                    // extras.
                    intent4.putExtra(StringDecoder._se_v1("").intern(), skipStepMs);
                    final PendingIntent broadcast2 = PendingIntent.getBroadcast(this.context, 0, intent4, z1_2.a | 0x8000000);
                    final int forwardIconFor = MediaUtils.forwardIconFor(this.notificationOptions, skipStepMs);
                    // The second helper result is passed to getString, so it is used as a string
                    // resource id, chosen by the step length just like the icon.
                    final int forwardCompactIconFor = MediaUtils.forwardCompactIconFor(this.notificationOptions, skipStepMs);
                    final Resources resources4 = this.resources;
                    this.forwardAction = new NotificationCompat.Action.Builder(forwardIconFor, resources4.getString(forwardCompactIconFor), broadcast2).build();
                }
                return this.forwardAction;
            }
            case 235550565: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                // One name serves as both play and pause: the playing flag picks which cached
                // action is returned.
                final MediaState mediaState = this.mediaState;
                final int streamType = mediaState.streamType;
                if (mediaState.isPlaying) {
                    if (this.pauseAction == null) {
                        int drawableResId;
                        int titleResId;
                        // Stream type 2 is the Cast live stream type, where the pause slot shows
                        // the stop-live-stream icon and title. Whichever variant is built first
                        // stays cached in pauseAction.
                        if (streamType == 2) {
                            final NotificationOptions notificationOptions4 = this.notificationOptions;
                            drawableResId = notificationOptions4.getStopLiveStreamDrawableResId();
                            titleResId = notificationOptions4.getStopLiveStreamTitleResId();
                        }
                        else {
                            final NotificationOptions notificationOptions5 = this.notificationOptions;
                            drawableResId = notificationOptions5.getPauseDrawableResId();
                            titleResId = notificationOptions5.zzf();
                        }
                        final Intent intent5 = new Intent(actionName);
                        intent5.setComponent(this.mediaIntentReceiver);
                        final PendingIntent broadcast3 = PendingIntent.getBroadcast(this.context, 0, intent5, z1_2.a);
                        final Resources resources5 = this.resources;
                        this.pauseAction = new NotificationCompat.Action.Builder(drawableResId, resources5.getString(titleResId), broadcast3).build();
                    }
                    return this.pauseAction;
                }
                if (this.playAction == null) {
                    final Intent intent6 = new Intent(actionName);
                    intent6.setComponent(this.mediaIntentReceiver);
                    final PendingIntent broadcast4 = PendingIntent.getBroadcast(this.context, 0, intent6, z1_2.a);
                    final NotificationOptions notificationOptions6 = this.notificationOptions;
                    final Resources resources6 = this.resources;
                    this.playAction = new NotificationCompat.Action.Builder(notificationOptions6.getPlayDrawableResId(), resources6.getString(notificationOptions6.zzg()), broadcast4).build();
                }
                return this.playAction;
            }
            case -124479363: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                if (this.disconnectActionAlt == null) {
                    final Intent intent7 = new Intent(actionName);
                    intent7.setComponent(this.mediaIntentReceiver);
                    final PendingIntent broadcast5 = PendingIntent.getBroadcast(this.context, 0, intent7, z1_2.a);
                    final NotificationOptions notificationOptions7 = this.notificationOptions;
                    final Resources resources7 = this.resources;
                    // Uses the same icon and string resource as disconnectAction, but formats the
                    // string with one empty-string argument.
                    this.disconnectActionAlt = new NotificationCompat.Action.Builder(notificationOptions7.getDisconnectDrawableResId(), resources7.getString(notificationOptions7.zza(), new Object[] { "" }), broadcast5).build();
                }
                return this.disconnectActionAlt;
            }
            case -1699820260: {
                if (!actionName.equals(StringDecoder._se_v1("").intern())) {
                    break;
                }
                // Rewind mirrors forward: same extra, the same update-current flag, and icon and
                // title chosen by the step.
                final long skipStepMs2 = this.skipStepMs;
                if (this.rewindAction == null) {
                    final Intent intent8 = new Intent(actionName);
                    intent8.setComponent(this.mediaIntentReceiver);
                    intent8.putExtra(StringDecoder._se_v1("").intern(), skipStepMs2);
                    final PendingIntent broadcast6 = PendingIntent.getBroadcast(this.context, 0, intent8, z1_2.a | 0x8000000);
                    final int rewindIconFor = MediaUtils.rewindIconFor(this.notificationOptions, skipStepMs2);
                    final int rewindCompactIconFor = MediaUtils.rewindCompactIconFor(this.notificationOptions, skipStepMs2);
                    final Resources resources8 = this.resources;
                    this.rewindAction = new NotificationCompat.Action.Builder(rewindIconFor, resources8.getString(rewindCompactIconFor), broadcast6).build();
                }
                return this.rewindAction;
            }
        }
        // Reached for any name no case accepts; the name goes to the log as an argument and the
        // caller skips the null result.
        final com.google.android.gms.cast.internal.b_2 log = MediaNotificationManager.log;
        final Object[] array = { actionName };
        final String intern = StringDecoder._se_v1("").intern();
        log.c(intern, array);
        return null;
    }
    
    /**
     * Rebuilds the whole notification from mediaState, image and the options, then posts it. It
     * returns silently when there is no notification manager or no snapshot.
     */
    private final void updateNotification() {
        if (this.notificationManager != null) {
            if (this.mediaState != null) {
                final ImageInfo image = this.image;
                Bitmap fetchedBitmap;
                // No image yet means no large icon; the notification is still posted.
                if (image == null) {
                    fetchedBitmap = null;
                }
                else {
                    fetchedBitmap = image.bitmap;
                }
                // The content text formats the casting string resource with the current device
                // name.
                final NotificationCompat.Builder contentBuilder = new NotificationCompat.Builder(this.context, StringDecoder._se_v1("").intern()).setLargeIcon(fetchedBitmap).setSmallIcon(this.notificationOptions.getSmallIconDrawableResId()).setContentTitle(this.mediaState.title).setContentText(this.resources.getString(this.notificationOptions.getCastingToDeviceStringResId(), new Object[] { this.mediaState.deviceName }));
                // Marks the notification ongoing, hides its timestamp and uses visibility 1, which
                // is VISIBILITY_PUBLIC.
                final NotificationCompat.Builder builder = contentBuilder.setOngoing(true).setShowWhen(false).setVisibility(1);
                final ComponentName targetActivity = this.targetActivity;
                PendingIntent pendingIntent = null;
                if (targetActivity != null) {
                    final Intent intent = new Intent();
                    // The extra carries the target component. Setting the action to its flattened
                    // name makes the intent unique to that target.
                    intent.putExtra(StringDecoder._se_v1("").intern(), targetActivity);
                    intent.setAction(targetActivity.flattenToString());
                    intent.setComponent(targetActivity);
                    final z_2 stackBuilder = z_2.n(this.context);
                    stackBuilder.i(intent);
                    // Request code 1 plus FLAG_UPDATE_CURRENT, so a rebuilt notification reuses
                    // and refreshes the same content PendingIntent.
                    pendingIntent = stackBuilder.o(1, z1_2.a | 0x8000000);
                }
                if (pendingIntent != null) {
                    builder.setContentIntent(pendingIntent);
                }
                final zzg provider = this.notificationOptions.zzm();
                int[] compactActionIndices = null;
                if (provider != null) {
                    MediaNotificationManager.log.a(StringDecoder._se_v1("").intern(), new Object[0]);
                    final int[] fetchQueueItemIds = MediaUtils.fetchQueueItemIds(provider);
                    if (fetchQueueItemIds != null) {
                        // The index array is cloned so later changes to the provider's array do
                        // not alter the posted layout; a null array leaves compact indices unset.
                        compactActionIndices = fetchQueueItemIds.clone();
                    }
                    this.compactActionIndices = compactActionIndices;
                    final List fetchQueueItems = MediaUtils.fetchQueueItems(provider);
                    this.actions = new ArrayList();
                    if (fetchQueueItems != null) {
                        for (final NotificationAction notificationAction : (List<NotificationAction>)fetchQueueItems) {
                            final String action = notificationAction.getAction();
                            NotificationCompat.Action compatAction;
                            // Any name other than these seven built-ins counts as a custom action
                            // and gets its own broadcast to the receiver with the provider's icon
                            // and description. The seven built-ins go through createAction so they
                            // share the cached instances.
                            if (!action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern()) && !action.equals(StringDecoder._se_v1("").intern())) {
                                final Intent intent2 = new Intent(notificationAction.getAction());
                                intent2.setComponent(this.mediaIntentReceiver);
                                compatAction = new NotificationCompat.Action.Builder(notificationAction.getIconResId(), notificationAction.getContentDescription(), PendingIntent.getBroadcast(this.context, 0, intent2, z1_2.a)).build();
                            }
                            else {
                                compatAction = this.createAction(notificationAction.getAction());
                            }
                            // Null results from createAction are dropped, so the actions list can
                            // be shorter than the source list.
                            if (compatAction != null) {
                                this.actions.add(compatAction);
                            }
                        }
                    }
                }
                else {
                    MediaNotificationManager.log.a(StringDecoder._se_v1("").intern(), new Object[0]);
                    this.actions = new ArrayList();
                    // Without a provider, the option's action names are resolved in order and the
                    // option's compact indices are copied.
                    for (final String actionName : this.notificationOptions.getActions()) {
                        final NotificationCompat.Action action2 = this.createAction(actionName);
                        if (action2 != null) {
                            this.actions.add(action2);
                        }
                    }
                    this.compactActionIndices = (int[])this.notificationOptions.getCompatActionIndices().clone();
                }
                final Iterator iterator3 = this.actions.iterator();
                while (iterator3.hasNext()) {
                    builder.addAction((NotificationCompat.Action)iterator3.next());
                }
                final androidx.media.app.c_2 mediaStyle = new androidx.media.app.c_2();
                final int[] compactActionIndices2 = this.compactActionIndices;
                // Compact indices and the session token are passed to the style only when present.
                if (compactActionIndices2 != null) {
                    mediaStyle.i(compactActionIndices2);
                }
                final MediaSessionCompat.Token sessionToken = this.mediaState.sessionToken;
                if (sessionToken != null) {
                    mediaStyle.h(sessionToken);
                }
                builder.setStyle(mediaStyle);
                this.notification = builder.build();
                // Posted under id 1 with a decoded tag. clearNotification cancels id 1, so both
                // must use the same tag for the cancel to find this notification.
                this.notificationManager.notify(StringDecoder._se_v1("").intern(), 1, this.notification);
            }
        }
    }
    
    /**
     * Clears the image fetcher first, then cancels the notification; it is a no-op for the
     * notification when the manager service was not found.
     */
    final void clearNotification() {
        this.imageFetcher.clear();
        final NotificationManager notificationManager = this.notificationManager;
        if (notificationManager != null) {
            notificationManager.cancel(StringDecoder._se_v1("").intern(), 1);
        }
    }
    
    /**
     * Any null input, media info or metadata returns early, leaving the current notification and
     * image as they are.
     */
    final void updateMetadata(final CastDevice castDevice, final com.google.android.gms.cast.framework.media.e_2 client, final MediaSessionCompat mediaSessionCompat, final boolean forceUpdate) {
        if (castDevice == null) {
            return;
        }
        if (client == null) {
            return;
        }
        if (mediaSessionCompat == null) {
            return;
        }
        final MediaInfo mediaInfo = client.k();
        if (mediaInfo == null) {
            return;
        }
        final MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata == null) {
            return;
        }
        final MediaStatus mediaStatus = client.m();
        boolean canSkipPrev = false;
        boolean canSkipNext = false;
        if (mediaStatus != null) {
            final int queueRepeatMode = mediaStatus.getQueueRepeatMode();
            // Repeat modes 1, 2 and 3 are Cast's repeat-all, repeat-single and
            // repeat-all-and-shuffle, where both directions are always allowed.
            if (queueRepeatMode == 1 || queueRepeatMode == 2 || queueRepeatMode == 3) {
                canSkipNext = true;
                canSkipPrev = true;
            }
            else {
                // Otherwise skip ability follows the current item's queue position. In a queue of
                // 4, index 0 gives prev false and next true, and index 3 gives prev true and next
                // false. A single item, or an unknown index, gives both false.
                final Integer indexById = mediaStatus.getIndexById(mediaStatus.getCurrentItemId());
                if (indexById != null) {
                    canSkipPrev = (indexById > 0);
                    canSkipNext = (indexById < mediaStatus.getQueueItemCount() - 1);
                }
            }
        }
        // isPlaying is true only when the client's o() returns 2.
        final boolean isPlaying = client.o() == 2;
        final int streamType = mediaInfo.getStreamType();
        final String title = metadata.getString(StringDecoder._se_v1("").intern());
        final String friendlyName = castDevice.getFriendlyName();
        final MediaSessionCompat.Token sessionToken = mediaSessionCompat.getSessionToken();
        final MediaState mediaState = this.mediaState;
        final int firstIndex = 0;
        // Compares every snapshot field except the session token, using a_2.k for the strings; a
        // token change alone does not rebuild unless forceUpdate is set.
        final boolean unchanged = mediaState != null && isPlaying == mediaState.isPlaying && streamType == mediaState.streamType && com.google.android.gms.cast.internal.a_2.k(title, mediaState.title) && com.google.android.gms.cast.internal.a_2.k(friendlyName, mediaState.deviceName) && canSkipNext == mediaState.canSkipNext && canSkipPrev == mediaState.canSkipPrev;
        final MediaState mediaState2 = new MediaState(isPlaying, streamType, title, friendlyName, sessionToken, canSkipNext, canSkipPrev);
        // A new snapshot is stored only when the notification is rebuilt, so the stored one always
        // matches what was last posted.
        if (forceUpdate || mediaState == null || !unchanged) {
            this.mediaState = mediaState2;
            this.updateNotification();
        }
        WebImage webImage;
        // Only the first image of the metadata is used; metadata without images gives an ImageInfo
        // holding null.
        if (metadata.hasImages()) {
            webImage = (WebImage)metadata.getImages().get(firstIndex);
        }
        else {
            webImage = null;
        }
        final ImageInfo image = new ImageInfo(webImage);
        final ImageInfo image2 = this.image;
        // this.image is not assigned here, so until setImage runs, each call compares against the
        // old stored value and may start a load again. The callback is set before load so it is in
        // place when the fetch finishes.
        if (image2 == null || !com.google.android.gms.cast.internal.a_2.k(image.webImage, image2.webImage)) {
            this.imageFetcher.setCallback(new ImageCallback(this, image));
            this.imageFetcher.load(image.webImage);
        }
    }
}
