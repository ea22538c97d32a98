package androidx.camera.core;

/** CameraX's log, as b1_2 calls it. */
public final class d1_2 {
    private d1_2() {
    }

    /** Debug. */
    public static void a(String tag, String message) {
        Logger.d(tag, message);
    }

    /** Warning. */
    public static void c(String tag, String message) {
        Logger.w(tag, message);
    }
}
