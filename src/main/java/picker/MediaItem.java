package picker;

/** A file the user picked: its local path. */
public class MediaItem {
    public final String path;

    public MediaItem(String path) {
        this.path = path;
    }
}
