/*
 * Holds a media client taken from a cast session so subclasses can read it through getMediaClient,
 * while onConnected and onDisconnected are empty hooks for subclasses to override.
 */
package castmedia;

public abstract class CastSessionBinder {

    private com.google.android.gms.cast.framework.media.e_2 mediaClient;

    protected com.google.android.gms.cast.framework.media.e_2 getMediaClient() {
        return this.mediaClient;
    }

    public void onConnected() {
        // Override by subclasses.
    }

    public void onDisconnected() {
        // Override by subclasses.
    }

    public void attachSession(com.google.android.gms.cast.framework.b_2 castSession) {
        // A null session clears the client instead of failing, so a later getMediaClient returns
        // null just as after detachSession.
        this.mediaClient = castSession != null ? castSession.r() : null;
    }

    public void detachSession() {
        this.mediaClient = null;
    }

}
