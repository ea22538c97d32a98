/*
 * Static helper that constructs a Magnifier directly on the given view.
 */
package app.chat.callrecord;

import android.view.View;
import android.widget.Magnifier;

public abstract class MagnifierHelper {

    public static Magnifier create(View view) {
        return new Magnifier(view);
    }
}
