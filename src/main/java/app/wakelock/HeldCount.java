package app.wakelock;

/** How many times one name holds a {@link WakeLockManager}'s lock. */
final class HeldCount {
    int count;

    HeldCount(String name) {
    }
}
