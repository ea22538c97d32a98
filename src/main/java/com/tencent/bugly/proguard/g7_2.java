/*
 * Wraps another Window.Callback and forwards every callback to it unchanged, so it can stand in
 * for that callback on a Window. The wrapped callback may be null. In that case void callbacks do
 * nothing, boolean ones return false, and those returning a View or ActionMode return null. Each
 * method copies the final field into a local once before testing and calling it.
 */
package com.tencent.bugly.proguard;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class g7_2 implements Window.Callback {
    /**
     * Every call is forwarded to this callback. The field is final, so the callback chosen at
     * construction holds for the wrapper's lifetime. It may be null.
     */
    @Nullable
    public final Window.Callback a;

    /**
     * This callback belongs to a later API level than most here; the lint suppression lets the
     * call compile without a version check.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void onPointerCaptureChanged(boolean z) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onPointerCaptureChanged(z);
        }
    }

    /**
     * Stores the callback as given, with no null check, so a null here turns every method into its
     * no-op default.
     */
    public g7_2(@Nullable Window.Callback callback) {
        this.a = callback;
    }

    /**
     * For the dispatch methods, returning false tells the caller that the event was not consumed.
     */
    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchGenericMotionEvent(motionEvent) : false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchKeyEvent(keyEvent) : false;
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchKeyShortcutEvent(keyEvent) : false;
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchPopulateAccessibilityEvent(accessibilityEvent) : false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchTouchEvent(motionEvent) : false;
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent motionEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.dispatchTrackballEvent(motionEvent) : false;
    }

    @Override
    public void onActionModeFinished(ActionMode actionMode) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onActionModeFinished(actionMode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode actionMode) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onActionModeStarted(actionMode);
        }
    }

    @Override
    public void onAttachedToWindow() {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onAttachedToWindow();
        }
    }

    @Override
    public void onContentChanged() {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onContentChanged();
        }
    }

    /**
     * With nothing wrapped this returns false, and the platform shows a panel only when menu
     * creation returns true, so no panel appears.
     */
    @Override
    public boolean onCreatePanelMenu(int i, @NotNull Menu menu) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onCreatePanelMenu(i, menu) : false;
    }

    /**
     * A null view makes the window fall back to its default panel content.
     */
    @Override
    @Nullable
    public View onCreatePanelView(int i) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onCreatePanelView(i) : null;
    }

    @Override
    public void onDetachedFromWindow() {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onDetachedFromWindow();
        }
    }

    @Override
    public boolean onMenuItemSelected(int i, @NotNull MenuItem menuItem) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onMenuItemSelected(i, menuItem) : false;
    }

    @Override
    public boolean onMenuOpened(int i, @Nullable Menu menu) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onMenuOpened(i, menu) : false;
    }

    @Override
    public void onPanelClosed(int i, @NotNull Menu menu) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onPanelClosed(i, menu);
        }
    }

    /**
     * As with onCreatePanelMenu, false keeps the panel from being displayed.
     */
    @Override
    public boolean onPreparePanel(int i, @Nullable View view, @NotNull Menu menu) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onPreparePanel(i, view, menu) : false;
    }

    /**
     * The lint suppression covers a callback from a later API level, called here without a version
     * check.
     */
    @Override
    @SuppressLint({"NewApi"})
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> list, @Nullable Menu menu, int i) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onProvideKeyboardShortcuts(list, menu, i);
        }
    }

    /**
     * False reports that no search was started.
     */
    @Override
    public boolean onSearchRequested() {
        Window.Callback callback = this.a;
        return callback != null ? callback.onSearchRequested() : false;
    }

    /**
     * The SearchEvent overload comes from a later API level, hence the lint suppression.
     */
    @Override
    @SuppressLint({"NewApi"})
    public boolean onSearchRequested(SearchEvent searchEvent) {
        Window.Callback callback = this.a;
        return callback != null ? callback.onSearchRequested(searchEvent) : false;
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onWindowAttributesChanged(layoutParams);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean z) {
        Window.Callback callback = this.a;
        if (callback != null) {
            callback.onWindowFocusChanged(z);
        }
    }

    /**
     * Returning null lets the system start its default action mode instead of one supplied by the
     * wrapped callback.
     */
    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback) {
        Window.Callback callback = this.a;
        if (callback != null) {
            return callback.onWindowStartingActionMode(actionModeCallback);
        }
        return null;
    }

    /**
     * This typed overload behaves like the one above and adds the mode type; the lint suppression
     * covers its later API level.
     */
    @Override
    @SuppressLint({"NewApi"})
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback actionModeCallback, int i) {
        Window.Callback callback = this.a;
        if (callback != null) {
            return callback.onWindowStartingActionMode(actionModeCallback, i);
        }
        return null;
    }
}
