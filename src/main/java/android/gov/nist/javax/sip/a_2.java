package android.gov.nist.javax.sip;

import com.google.android.gms.stats.zze;

/** Reads a wake lock's deferred entry as the entry type it is. */
public final class a_2 {

    public static zze a(Object entry) {
        return (zze) entry;
    }
}
