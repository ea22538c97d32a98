package app.wakelock;

import com.google.android.gms.stats.zzd;

/** The wake lock's default event sink: records nothing. */
final class DefaultLockSink implements zzd {
}
