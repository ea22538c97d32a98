package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** A task stack under the short names cast.media calls; each forwards to TaskStackBuilder. */
public final class z_2 {
    private final TaskStackBuilder builder;

    private z_2(TaskStackBuilder builder) {
        this.builder = builder;
    }

    public static z_2 n(Context context) {
        return new z_2(TaskStackBuilder.create(context));
    }

    /** Adds the intent with its activity's parents before it. */
    public z_2 i(Intent intent) {
        builder.addNextIntentWithParentStack(intent);
        return this;
    }

    public PendingIntent o(int requestCode, int flags) {
        return builder.getPendingIntent(requestCode, flags);
    }
}
