/*
 * Static helper that returns a new Magnifier.Builder bound to the given view.
 */
package app.chat.callrecord;

import android.view.View;
import android.widget.Magnifier;

public abstract class MagnifierBuilderHelper {

    public static Magnifier.Builder builderFor(View view) {
        return new Magnifier.Builder(view);
    }
}
