/*
 * Re-exports drawable ids from the uikit R class: default_avatar under its resource name, and ten
 * discover icons in camelCase, listed alphabetically rather than by number.
 */
package app.res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class ImageRes {
    /**
     * Constants only; never instantiated.
     */
    private ImageRes() {
    }

    /**
     * ResourceIdsOne.defaultAvatar reads the same R.drawable.default_avatar, so both constants
     * always hold one id.
     */
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int discoverIconEight = R.drawable.discover_icon_eight;
    public static final int discoverIconFive = R.drawable.discover_icon_five;
    public static final int discoverIconFour = R.drawable.discover_icon_four;
    public static final int discoverIconNine = R.drawable.discover_icon_nine;
    public static final int discoverIconOne = R.drawable.discover_icon_one;
    public static final int discoverIconSeven = R.drawable.discover_icon_seven;
    public static final int discoverIconSix = R.drawable.discover_icon_six;
    public static final int discoverIconTen = R.drawable.discover_icon_ten;
    public static final int discoverIconThree = R.drawable.discover_icon_three;
    public static final int discoverIconTwo = R.drawable.discover_icon_two;
}
