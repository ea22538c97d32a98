package widget;

import app.image.AnrMonitor;

/** The app's dialogs under their other name: {@link AnrMonitor}. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AnrMonitor getInstance() {
        return AnrMonitor.getInstance();
    }
}
