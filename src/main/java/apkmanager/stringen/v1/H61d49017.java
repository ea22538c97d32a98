package apkmanager.stringen.v1;

/** Hidden-string helper: every hidden literal is the empty string, so it hands its argument back unchanged. */
public final class H61d49017 {
    private H61d49017() {
    }

    public static String _se_v1(String s) {
        return s;
    }
}
