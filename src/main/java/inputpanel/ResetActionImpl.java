/*
 * Contract for touch handling that can be locked and can post a reset action.
 */
package inputpanel;

import android.view.MotionEvent;

public interface ResetActionImpl {

    boolean handleTouch(MotionEvent event);

    void setLocked(boolean locked);

    boolean dispatchTouch(MotionEvent event, boolean intercept);

    void postAction(Runnable onResetAction);
}
