package app.live.model;

/** A live room as LiveRepository parses it, with the billing state the heartbeat brings (LiveBanner). */
public class LiveRoomInfo {
    public long roomId;
    public String name;
    public String cover;
    public String host;
    public String notice;
    public String pushUrl;
    public String playUrl;
    public String chatUrl;
    public String createdAt;
    public long ownerId;
    public int viewerCount;
    public int likeCount;
    public int status;
    public int maxMembers;
    public String category;
    public String extra;
    public boolean hasBanner;
    public boolean charging;
    public long usedSeconds;
    public long paidSeconds;
    public long price;

    /** The billing state: enabled = charging, position = seconds watched, startTime..endTime = seconds paid, type = price. */
    public static class LiveBanner {
        public long id;
        public int type;
        public long startTime;
        public int position;
        public long endTime;
        public boolean enabled;
    }

    /** A notice from the heartbeat (low balance): type names it, id carries the amount in cents. */
    public static class LiveNotice {
        public long id;
        public int type;
    }

    public void setBanner(LiveBanner banner) {
        hasBanner = true;
        charging = banner.enabled;
        usedSeconds = banner.position;
        paidSeconds = banner.endTime - banner.startTime;
        price = banner.type;
    }

    public boolean isLive() {
        return status == 1;
    }
}
