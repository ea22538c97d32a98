package app.rtc;

/** A RoomCallbacks plugin's settings; nobody reads a member of them. */
public final class ChatPanelBaseBinding {
}
