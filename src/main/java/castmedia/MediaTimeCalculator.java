package castmedia;

import android.text.format.DateUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

import java.text.DateFormat;
import java.util.Date;

/**
 * Helper methods for retrieving and formatting media time with designated concepts, such as
 * media playback time and live media seekable window.
 */
public final class MediaTimeCalculator {

    com.google.android.gms.cast.framework.media.e_2 mediaClient;

    private MediaTimeCalculator() {}

    /**
     * Creates a MediaTimeCalculator instance.
     *
     * @return The created instance.
     */
    public static MediaTimeCalculator create() {
        return new MediaTimeCalculator();
    }

    private final MediaMetadata getMetadata() {
        if (mediaClient == null || !mediaClient.q()) {
            return null;
        }
        MediaInfo mediaInfo = mediaClient.k();
        if (mediaInfo != null) {
            return mediaInfo.getMetadata();
        }
        return null;
    }

    /**
     * Formats a media duration (in milliseconds) to a string of format [HH:]MM:SS. Hours will only be
     * included if necessary.
     *
     * @param millis The duration in milliseconds.
     * @return The duration formatted as a string.
     */
    private static final String formatDuration(long millis) {
        if (millis >= 0) {
            return DateUtils.formatElapsedTime(millis / 1000);
        }
        String elapsed = String.valueOf(DateUtils.formatElapsedTime(-millis / 1000));
        return StringDecoder._se_v1("").intern().concat(elapsed);
    }

    /**
     * Returns the currently estimated media playback time.
     *
     * @return The current playback position in milliseconds.
     */
    public final int getPosition() {
        if ((mediaClient == null) || !mediaClient.q() || (!mediaClient.s() && mediaClient.t())) {
            return 0;
        }
        long position = mediaClient.g() - getStreamStart();
        if (mediaClient.u0()) {
            position = Math.min(Math.max((int) position, getLiveStartPosition()), getLiveEndPosition());
        }
        return Math.min(Math.max((int) position, 0), getDuration());
    }

    /**
     * Returns the duration of the currently playing media.
     *
     * @return The media duration in milliseconds.
     */
    public final int getDuration() {
        long duration = 1;
        if ((mediaClient == null) || !mediaClient.q() || mediaClient.s()) {
            if (!(mediaClient == null) && mediaClient.q() && mediaClient.s()) {
                Long metadataEndTime = getMetadataEndTime();
                if (metadataEndTime != null) {
                    duration = metadataEndTime;
                } else {
                    Long liveRangeStart = getLiveRangeStart();
                    duration =
                            (liveRangeStart != null) ? liveRangeStart : Math.max(mediaClient.g(), 1);
                }
            }
        } else if (mediaClient.t()) {
            MediaQueueItem currentItem = mediaClient.j();
            if (currentItem != null) {
                MediaInfo mediaInfo = currentItem.getMedia();
                if (mediaInfo != null) {
                    duration = Math.max(mediaInfo.getStreamDuration(), 1);
                }
            }
        } else {
            duration = Math.max(mediaClient.p(), 1);
        }
        return Math.max((int) (duration - getStreamStart()), 1);
    }

    /**
     * Returns the position of the live stream's seek end. This would be zero if the live stream is
     * not seekable.
     *
     * @return The seek end position.
     */
    public final int getLiveEndPosition() {
        if ((mediaClient == null) || !mediaClient.q() || !mediaClient.s()) {
            return getDuration();
        }
        if (!mediaClient.u0()) {
            return 0;
        }
        long streamStart = getStreamStart();
        long streamEnd = (Long) com.google.android.gms.common.internal.Preconditions.checkNotNull(getLiveRangeStart());
        long startableRangeDuration = streamEnd - streamStart;
        return Math.min(Math.max((int) startableRangeDuration, 0), getDuration());
    }

    /**
     * Returns the position of the live stream's seek start. This would be zero if the live stream is
     * not seekable.
     *
     * @return The seek start position.
     */
    public final int getLiveStartPosition() {
        if ((mediaClient == null)
                || !mediaClient.q()
                || !mediaClient.s()
                || !mediaClient.u0()) {
            return 0;
        }
        long streamStart = getStreamStart();
        long streamEnd = (Long) com.google.android.gms.common.internal.Preconditions.checkNotNull(getLiveRangeEnd());
        long startableRangeDuration = streamEnd - streamStart;
        return Math.min(Math.max((int) startableRangeDuration, 0), getDuration());
    }

    /**
     * Returns the start time of the media.
     *
     * @return The time in milliseconds.
     */
    public final long getStreamStart() {
        if ((mediaClient == null) || !mediaClient.q() || !mediaClient.s()) {
            return 0;
        }
        Long metadataStartTime = getMetadataStartTime();
        if (metadataStartTime != null) {
            return metadataStartTime;
        }
        Long liveRangeEnd = getLiveRangeEnd();
        long streamStart = liveRangeEnd != null ? liveRangeEnd : mediaClient.g();

        return streamStart;
    }

    /**
     * Returns the live seekable range bound used as the end of the seekable window, or null if
     * there is no live seekable range.
     *
     * @return The time in milliseconds.
     */
    final Long getLiveRangeStart() {
        if ((mediaClient == null)
                || !mediaClient.q()
                || !mediaClient.s()
                || !mediaClient.u0()) {
            return null;
        }
        MediaStatus mediaStatus = mediaClient.m();
        if (mediaStatus == null || mediaStatus.getLiveSeekableRange() == null) {
            return null;
        }
        Long streamStart = mediaClient.e();
        return streamStart;
    }

    /**
     * Returns the live seekable range bound used as the start of the seekable window, or null if
     * there is no live seekable range.
     *
     * @return The time in milliseconds.
     */
    final Long getLiveRangeEnd() {
        if ((mediaClient == null)
                || !mediaClient.q()
                || !mediaClient.s()
                || !mediaClient.u0()) {
            return null;
        }
        MediaStatus mediaStatus = mediaClient.m();
        if (mediaStatus == null || mediaStatus.getLiveSeekableRange() == null) {
            return null;
        }
        Long streamEnd = mediaClient.f();
        return streamEnd;
    }

    /**
     * Returns the metadata start time plus the time stored under a further metadata entry, or null
     * when either is missing.
     *
     * @return The time in milliseconds.
     */
    public final Long getMetadataEndTime() {
        if ((mediaClient == null) || !mediaClient.q() || !mediaClient.s()) {
            return null;
        }
        MediaMetadata metadata = getMetadata();
        if (metadata != null) {
            String key = StringDecoder._se_v1("").intern();
            if (metadata.containsKey(key)) {
                Long streamStart = getMetadataStartTime();
                if (streamStart != null) {
                    return streamStart + metadata.getTimeMillis(key);
                }
            }
        }
        return null;
    }

    /**
     * Returns the start time of the media encoded as a metadata entry, if present.
     *
     * @return The metadata start time in milliseconds.
     */
    public final Long getMetadataStartTime() {
        if ((mediaClient == null) || !mediaClient.q() || !mediaClient.s()) {
            return null;
        }
        MediaInfo mediaInfo = mediaClient.k();
        MediaMetadata metadata = getMetadata();
        if (mediaInfo == null || metadata == null) {
            return null;
        }
        String key = StringDecoder._se_v1("").intern();
        if (!metadata.containsKey(key)) {
            return null;
        }
        if (metadata.containsKey(StringDecoder._se_v1("").intern())
                || mediaClient.u0()) {
            return metadata.getTimeMillis(key);
        }
        return null;
    }

    /**
     * Returns the media start absolute time.
     *
     * @return The absolute start time in milliseconds, or null if not available.
     */
    final Long getAbsoluteStartTime() {
        if ((mediaClient == null) || !mediaClient.q() || !mediaClient.s()) {
            return null;
        }
        MediaInfo mediaInfo = mediaClient.k();
        if (mediaInfo == null || mediaInfo.getStartAbsoluteTime() == -1) {
            return null;
        }
        return mediaInfo.getStartAbsoluteTime();
    }

    /**
     * Formats a media position as a local time of day when the media has an absolute start time,
     * otherwise as an elapsed duration.
     *
     * @param position The position in milliseconds.
     * @return The position formatted as a string.
     */
    public final String formatTime(long position) {
        if ((mediaClient == null) || !mediaClient.q()) {
            return null;
        }
        if (!(mediaClient == null) && mediaClient.q() && mediaClient.s() && getAbsoluteStartTime() != null) {
            long absolutePosition = position + (Long) com.google.android.gms.common.internal.Preconditions.checkNotNull(getAbsoluteStartTime());
            return DateFormat.getTimeInstance().format(new Date(absolutePosition));
        }
        if (!mediaClient.s() || (getMetadataStartTime() != null)) {
            return formatDuration(position - getStreamStart());
        }
        return formatDuration(position);
    }

    /**
     * Checks whether the media is live and the current position is near (10s) to the live edge.
     *
     * @return True if the media is live and the current position is near (10s) to live edge.
     */
    public final boolean isAtLiveEdge() {
        return isLiveAt(getPosition() + getStreamStart());
    }

    /**
     * Checks whether the media is live and the given timestamp is near (10s) to the live edge.
     *
     * @param timestamp Timestamp in milliseconds.
     * @return True if the media is live and the given timestamp is near (10s) to live edge.
     */
    public final boolean isLiveAt(long timestamp) {
        return !(mediaClient == null)
                && mediaClient.q()
                && mediaClient.u0()
                && ((getLiveEndPosition() + getStreamStart()) - timestamp < 10000);
    }
}
