/*
 * Lets callers ask whether a popup may be shown, whether it is showing, and which trigger view id
 * it is bound to.
 */
package app.popup;

public interface PopupHost {

    boolean canShow();

    boolean isShowing();

    int getBindingTriggerViewId();
}
