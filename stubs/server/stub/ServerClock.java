package stub;

import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * Stand-in server's clock: the real time, unless a test sets the server's "now" (check-in days, invite
 * months). The app keeps the real clock.
 */
public final class ServerClock {
    private static volatile LocalDateTime fixed;

    private ServerClock() {
    }

    public static LocalDateTime now() {
        LocalDateTime t = fixed;
        return t != null ? t : LocalDateTime.now();
    }

    public static LocalDate today() {
        return now().toLocalDate();
    }

    public static void set(LocalDateTime now) {
        fixed = now;
    }

    public static void reset() {
        fixed = null;
    }
}
