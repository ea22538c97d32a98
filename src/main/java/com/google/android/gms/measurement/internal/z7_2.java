package com.google.android.gms.measurement.internal;

import android.os.Bundle;

/** Listener told of each event the measurement client logs (app.analytics.AnalyticsWrapper.EventListener2). */
public interface z7_2 {
    void onEvent(String origin, String name, Bundle params, long timestampInMillis);
}
