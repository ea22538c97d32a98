package app.rtc;

/** What a RoomCallbacks plugin decodes from bytes and hands its Loader; nobody reads a member of it. */
public final class DeviceUtil {
}
