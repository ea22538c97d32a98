/*
 * Translates media-session transport commands into calls on the owner's remote media client,
 * session manager or context, fetching each through static accessors on CastMediaSession on every
 * call instead of caching them. Each handler logs through the shared logger first. Handlers that
 * need a client or manager do nothing more when it is null. Seeks share one path: onSeekTo and the
 * two skip custom actions both end in seekTo, which wraps the position in MediaSeekOptions before
 * passing it to Q.
 */
package cast.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.view.KeyEvent;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaSeekOptions;

final class CastMediaSessionCallback extends MediaSessionCompat.Callback {
    /**
     * Session whose client, manager, notification options, context and receiver component the
     * handlers look up on each call.
     */
    final CastMediaSession owner;

    CastMediaSessionCallback(CastMediaSession castMediaSession) {
        this.owner = castMediaSession;
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onSkipToPrevious() {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), new Object[0]);
        // A null client turns the command into a no-op after logging; the client is fetched again
        // for the actual call.
        if (CastMediaSession.getRemoteMediaClient(this.owner) != null) {
            CastMediaSession.getRemoteMediaClient(this.owner).G(null);
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onSkipToNext() {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), new Object[0]);
        if (CastMediaSession.getRemoteMediaClient(this.owner) != null) {
            CastMediaSession.getRemoteMediaClient(this.owner).F(null);
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onPause() {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), new Object[0]);
        if (CastMediaSession.getRemoteMediaClient(this.owner) != null) {
            CastMediaSession.getRemoteMediaClient(this.owner).Y();
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onPlay() {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), new Object[0]);
        if (CastMediaSession.getRemoteMediaClient(this.owner) != null) {
            CastMediaSession.getRemoteMediaClient(this.owner).Y();
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onSeekTo(long positionMs) {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), Long.valueOf(positionMs));
        seekTo(positionMs);
    }

    private final void seekTo(long positionMs) {
        com.google.android.gms.cast.framework.media.e_2 remoteMediaClient = CastMediaSession.getRemoteMediaClient(this.owner);
        if (remoteMediaClient == null) {
            return;
        }
        // Only the position is set on the builder; every other seek option keeps the builder's
        // default.
        MediaSeekOptions.Builder builder = new MediaSeekOptions.Builder();
        builder.setPosition(positionMs);
        remoteMediaClient.Q(builder.build());
    }

    private final void skipBy(long offsetMs) {
        com.google.android.gms.cast.framework.media.e_2 remoteMediaClient = CastMediaSession.getRemoteMediaClient(this.owner);
        if (remoteMediaClient == null) {
            return;
        }
        // The target is clamped between zero and the value from p(): with g() at 5000 and an
        // offset of -10000, max gives 0 and the seek goes to 0; with g() at 95000, an offset of
        // 30000 and p() at 100000, min caps it at 100000.
        seekTo(Math.min(remoteMediaClient.p(), Math.max(0L, remoteMediaClient.g() + offsetMs)));
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final void onCustomAction(String str, Bundle bundle) {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), str);
        // 65535 means no match, so an unrecognised action skips all four branches below and is
        // broadcast instead.
        char actionIndex = 65535;
        // The hash only narrows the candidate; equals must still confirm the exact string before
        // an index is set, so a different string with a colliding hash stays unmatched.
        int hashCode = str.hashCode();
        if (hashCode != -1699820260) {
            if (hashCode != -668151673) {
                if (hashCode != -124479363) {
                    if (hashCode == 1362116196 && str.equals(StringDecoder._se_v1("").intern())) {
                        actionIndex = 2;
                    }
                } else if (str.equals(StringDecoder._se_v1("").intern())) {
                    actionIndex = 1;
                }
            } else if (str.equals(StringDecoder._se_v1("").intern())) {
                actionIndex = 0;
            }
        } else if (str.equals(StringDecoder._se_v1("").intern())) {
            actionIndex = 3;
        }
        if (actionIndex == 0) {
            // Indices 0 and 1 call b on the session manager with true and false respectively, and
            // return silently when there is no manager.
            if (CastMediaSession.getSessionManager(this.owner) == null) {
                return;
            }
            CastMediaSession.getSessionManager(this.owner).b(true);
        } else if (actionIndex == 1) {
            if (CastMediaSession.getSessionManager(this.owner) == null) {
                return;
            }
            CastMediaSession.getSessionManager(this.owner).b(false);
        } else if (actionIndex == 2) {
            // Index 2 skips forward and index 3 backward by the notification options' step, the
            // minus sign turning, for example, 30000 into -30000 for skipBy.
            skipBy(CastMediaSession.getNotificationOptions(this.owner).getSkipStepMs());
        } else if (actionIndex == 3) {
            skipBy(-CastMediaSession.getNotificationOptions(this.owner).getSkipStepMs());
        } else {
            // Any other action is forwarded as a broadcast to the receiver component
            Intent intent = new Intent(str);
            // Setting the component makes the broadcast explicit, so it goes to the owner's
            // receiver component.
            intent.setComponent(CastMediaSession.getReceiverComponent(this.owner));
            CastMediaSession.getContext(this.owner).sendBroadcast(intent);
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.b_2
    public final boolean onMediaButtonEvent(Intent intent) {
        CastMediaSession.getLogger().a(StringDecoder._se_v1("").intern(), new Object[0]);
        KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
        // Only key codes 126 and 127, KeyEvent.KEYCODE_MEDIA_PLAY and KEYCODE_MEDIA_PAUSE, reach
        // the client; a missing key extra or any other key is ignored.
        if (keyEvent != null && (keyEvent.getKeyCode() == 127 || keyEvent.getKeyCode() == 126)) {
            if (CastMediaSession.getRemoteMediaClient(this.owner) != null) {
                CastMediaSession.getRemoteMediaClient(this.owner).Y();
            }
        }
        // True is returned for every intent, including ignored keys, so the session treats each
        // media-button event as handled.
        return true;
    }
}
