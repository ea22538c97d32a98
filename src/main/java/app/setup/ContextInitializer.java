package app.setup;

import android.content.Context;

import com.chat.uikit.AppContext;

/** Hands the application context to {@link AppContext}; AppManager runs it at start. */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void init(Context context) {
        AppContext.getInstance().init(context);
    }
}
