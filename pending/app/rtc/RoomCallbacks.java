package app.rtc;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.u_2;

public abstract class RoomCallbacks {

    public interface Feature {

    }

    public abstract DeviceUtil decodeBytes(byte[] bytes);

    public abstract Loader getLoader();

    public abstract ChatPanelBaseBinding getSettings();

    public abstract boolean isEnabled();

    public abstract void onLocalTrackPublished(Track track, u_2 publication, LocalParticipant localParticipant, Room room);

    public abstract void onLocalTrackUnpublished(Track track, u_2 publication, LocalParticipant localParticipant, Room room);

    public abstract void onRemoteTrackSubscribed(Track track, u_2 publication, RemoteParticipant remoteParticipant, Room room);

    public abstract void onRemoteTrackUnsubscribed(Track track, u_2 publication, RemoteParticipant remoteParticipant, Room room);

    public abstract void reset();
}
