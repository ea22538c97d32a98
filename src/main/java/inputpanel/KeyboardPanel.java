/*
 * Contract for a tabbed panel: it takes list data and a layout pass with sizes, tabs and keyboard
 * state, returns views by index, selects tabs and hands out its input and reset handlers.
 */
package inputpanel;

import android.view.View;

import java.util.List;

public interface KeyboardPanel {

    public void updateList(List data, int currentPos, float density);

    void setLayout(int maxPanelHeight, int keyboardHeight,  int screenWidth, int panelWidth, List tabs, int activeTabId, boolean isKeyboardOpen, boolean isLockAnimShow, boolean isForceUpdate);

    View getViewAt(int index);
    void selectItem(int tabId);

    InputActionImpl getInputActionImpl();
    ResetActionImpl getResetActionImpl();
}
