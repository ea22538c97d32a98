/*
 * Static helpers that choose skip icons from NotificationOptions by step length, pick a title
 * string from MediaMetadata by media type, and read queue data from a zzg provider. All four icon
 * helpers follow one rule: a 10000 ms step maps to a dedicated resource, a 30000 ms step to
 * another, and any other step to the default. The two queue readers turn a RemoteException into a
 * logged error and a null result, so callers must treat null as unavailable data.
 */
package cast.media;

import android.os.RemoteException;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.cast.framework.media.zzg;

import java.util.List;

public abstract class MediaUtils {
    /**
     * Shared by both queue readers to report a RemoteException.
     */
    private static final com.google.android.gms.cast.internal.b_2 logger = new com.google.android.gms.cast.internal.b_2(StringDecoder._se_v1("").intern());

    public static int forwardIconFor(NotificationOptions options, long skipStepMs) {
        // The default is read before the checks; a step of 15000, for example, matches neither
        // 10000 nor 30000 and returns it.
        int forwardDrawableResId = options.getForwardDrawableResId();
        if (skipStepMs == 10000L) {
            return options.getForward10DrawableResId();
        }
        if (skipStepMs != 30000L) {
            return forwardDrawableResId;
        }
        return options.getForward30DrawableResId();
    }

    public static int forwardCompactIconFor(NotificationOptions options, long skipStepMs) {
        // Same step rule as forwardIconFor, applied to the options' zzd, zzb and zzc accessors.
        int defaultResId = options.zzd();
        if (skipStepMs == 10000L) {
            return options.zzb();
        }
        if (skipStepMs != 30000L) {
            return defaultResId;
        }
        return options.zzc();
    }

    public static int rewindIconFor(NotificationOptions options, long skipStepMs) {
        int rewindDrawableResId = options.getRewindDrawableResId();
        if (skipStepMs == 10000L) {
            return options.getRewind10DrawableResId();
        }
        if (skipStepMs != 30000L) {
            return rewindDrawableResId;
        }
        return options.getRewind30DrawableResId();
    }

    public static int rewindCompactIconFor(NotificationOptions options, long skipStepMs) {
        // Same step rule as rewindIconFor, applied to the options' zzj, zzh and zzi accessors.
        int defaultResId = options.zzj();
        if (skipStepMs == 10000L) {
            return options.zzh();
        }
        if (skipStepMs != 30000L) {
            return defaultResId;
        }
        return options.zzi();
    }

    public static String getMetadataTitle(MediaMetadata metadata) {
        // The initial key wins whenever the metadata contains it; the media type is consulted only
        // when it is absent.
        String key = StringDecoder._se_v1("").intern();
        if (!metadata.containsKey(key)) {
            int mediaType = metadata.getMediaType();
            if (mediaType != 1) {
                if (mediaType != 2) {
                    String typeKey = StringDecoder._se_v1("").intern();
                    // Type 3 tries typeKey, then two fallback keys in turn, keeping the initial
                    // key if none is present; type 4 takes typeKey without checking it exists;
                    // types 1 and 2 each switch to their own fixed key, also unchecked; any other
                    // type keeps the initial key.
                    if (mediaType != 3) {
                        if (mediaType == 4) {
                            key = typeKey;
                        }
                    } else if (metadata.containsKey(typeKey)) {
                        key = typeKey;
                    } else {
                        String fallbackKey = StringDecoder._se_v1("").intern();
                        if (metadata.containsKey(fallbackKey)) {
                            key = fallbackKey;
                        } else {
                            fallbackKey = StringDecoder._se_v1("").intern();
                            if (metadata.containsKey(fallbackKey)) {
                                key = fallbackKey;
                            }
                        }
                    }
                } else {
                    key = StringDecoder._se_v1("").intern();
                }
            } else {
                key = StringDecoder._se_v1("").intern();
            }
        }
        return metadata.getString(key);
    }

    public static List fetchQueueItems(zzg provider) {
        try {
            // Only RemoteException is caught here; any other exception from the provider still
            // propagates to the caller.
            return provider.zzf();
        } catch (RemoteException e) {
            com.google.android.gms.cast.internal.b_2 log = logger;
            Object[] objArr = new Object[2];
            // The log arguments are a fixed message and the simple name of the zzg class.
            String simpleName = zzg.class.getSimpleName();
            objArr[0] = StringDecoder._se_v1("").intern();
            objArr[1] = simpleName;
            log.d(e, StringDecoder._se_v1("").intern(), objArr);
            return null;
        }
    }

    public static int[] fetchQueueItemIds(zzg provider) {
        try {
            // Mirrors fetchQueueItems for the id array, with the same null-on-failure result.
            return provider.zzg();
        } catch (RemoteException e) {
            com.google.android.gms.cast.internal.b_2 log = logger;
            Object[] objArr = new Object[2];
            String simpleName = zzg.class.getSimpleName();
            objArr[0] = StringDecoder._se_v1("").intern();
            objArr[1] = simpleName;
            log.d(e, StringDecoder._se_v1("").intern(), objArr);
            return null;
        }
    }
}
