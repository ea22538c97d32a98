package com.google.android.gms.cast.framework.media;

import android.content.Context;

/** A provider of the media notification's actions (the framework's NotificationActionsProvider). */
public abstract class d_2 extends NotificationActionsProvider {
    protected d_2(Context context) {
        super(context);
    }
}
