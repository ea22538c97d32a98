/*
 * Abstract contract for reacting to LiveKit room track events: local tracks being published or
 * unpublished, and remote tracks being subscribed or unsubscribed. Each event receives the track,
 * its publication, the participant and the room. Subclasses also supply a Loader, a settings
 * binding, an enabled flag, a decoder that turns bytes into a DeviceUtil, and a reset hook.
 */
package app.rtc;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;

public abstract class RoomCallbacks {

    public interface Feature {

    }

    public abstract DeviceUtil decodeBytes(byte[] bytes);

    public abstract Loader getLoader();

    public abstract ChatPanelBaseBinding getSettings();

    public abstract boolean isEnabled();

    public abstract void onLocalTrackPublished(Track track, TrackPublication publication, LocalParticipant localParticipant, Room room);

    public abstract void onLocalTrackUnpublished(Track track, TrackPublication publication, LocalParticipant localParticipant, Room room);

    public abstract void onRemoteTrackSubscribed(Track track, TrackPublication publication, RemoteParticipant remoteParticipant, Room room);

    public abstract void onRemoteTrackUnsubscribed(Track track, TrackPublication publication, RemoteParticipant remoteParticipant, Room room);

    public abstract void reset();
}
