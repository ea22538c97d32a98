package app.live.model;

/** A live-room chat message as LiveRepository parses it; system and barrage are set by the room screen. */
public class LiveMessage {
    public long id;
    public String userName;
    public String content;
    public String createdAt;
    public boolean recalled;
    public boolean pinned;
    public boolean deleted;
    public boolean self;
    public String extra;
    public boolean system;
    public boolean barrage;
}
