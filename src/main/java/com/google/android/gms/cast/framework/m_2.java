package com.google.android.gms.cast.framework;

/** The Cast framework's strings cast.media uses. */
public final class m_2 {
    /** "Casting to %s". */
    public static final int b = R.string.cast_casting_to_device;
    /** The media notification channel's name. */
    public static final int D = R.string.media_notification_channel_name;

    private m_2() {
    }
}
