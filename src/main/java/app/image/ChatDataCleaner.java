/*
 * Empties the app's cache directory by walking it depth first. clean takes the context from
 * AppManager and does nothing without one; delete removes each child before its parent but keeps
 * the top directory.
 */
package app.image;

import android.content.Context;

import app.core.AppManager;

import java.io.File;

/** Removes the signed-out user's local chat files (the app's cache: recordings, downloads, copies, covers). */
public class ChatDataCleaner {
    private static final ChatDataCleaner instance = new ChatDataCleaner();

    private ChatDataCleaner() {
    }

    public static ChatDataCleaner getInstance() {
        return instance;
    }

    public void clean() {
        Context context = AppManager.getInstance().getContext();
        if (context != null) delete(context.getCacheDir(), false);
    }

    private static void delete(File file, boolean self) {
        // listFiles returns null for a plain file or an unreadable directory, which ends the
        // recursion; a failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child, true);
        if (self) file.delete();
    }
}
