// Stand-in for Telegram's RLottieImageView (org.telegram.ui.Components, no registry serves it): an ImageView
// showing an RLottieDrawable; play only records that the animation was started.
package org.telegram.ui.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RLottieImageView extends ImageView {

    private boolean autoRepeat;
    private boolean playing;

    public RLottieImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
    }

    public void setAnimation(RLottieDrawable drawable) {
        setImageDrawable(drawable);
    }

    public void playAnimation() {
        playing = getDrawable() instanceof RLottieDrawable;
    }

    public boolean isPlaying() {
        return playing;
    }
}
