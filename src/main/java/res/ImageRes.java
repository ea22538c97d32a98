package res;

import com.chat.uikit.R;

/** The app's drawable resource ids under this name. */
public final class ImageRes {
    private ImageRes() {
    }

    public static final int avatar_placeholder = R.drawable.avatar_placeholder;
}
