/*
 * Re-exports raw sound resource ids from the uikit R class under camelCase names, e.g. soundOne
 * for sound_one.
 */
package app.res;

import com.chat.uikit.R;

/** The app's raw resource ids under this name. */
public final class RawRes {
    private RawRes() {
    }

    /**
     * Each field holds only the int id; the sound file itself lives under res/raw.
     */
    public static final int alertSound = R.raw.alert_sound;
    public static final int notificationSound = R.raw.notification_sound;
    public static final int soundFive = R.raw.sound_five;
    public static final int soundFour = R.raw.sound_four;
    public static final int soundOne = R.raw.sound_one;
    public static final int soundSix = R.raw.sound_six;
    public static final int soundThree = R.raw.sound_three;
    public static final int soundTwo = R.raw.sound_two;
}
