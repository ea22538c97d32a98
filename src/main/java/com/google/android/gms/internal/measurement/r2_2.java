/*
 * Keeps all state in memory: events pass straight to listeners without being stored, user
 * properties live in one map per origin capped at 25 names, and conditional properties are stored
 * as bundle copies found or removed by their origin and name strings. Switching collection off
 * stops event delivery only, not property storage.
 */
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.z7_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The measurement client behind app.analytics.AnalyticsWrapper, kept in memory: events go to the
 * registered listeners, user properties and conditional user properties (bundles with "origin"
 * and "name") are stored.
 */
public class r2_2 {
    /**
     * Cap on names per origin; a() reports it for any package name.
     */
    private static final int MAX_USER_PROPERTIES = 25;
    private final List<z7_2> listeners = new ArrayList<>();
    private final Map<String, Map<String, Object>> userProperties = new HashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private boolean collectionEnabled = true;

    public synchronized void w(String origin, String name, Bundle params) {
        if (!collectionEnabled) {
            return;
        }
        long now = System.currentTimeMillis();
        // Loops over a copy so a listener that registers another during onEvent cannot break the
        // iteration; every listener gets the same timestamp.
        for (z7_2 listener : new ArrayList<>(listeners)) {
            listener.onEvent(origin, name, params, now);
        }
    }

    public synchronized void A(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized List<Bundle> h(String origin, String name) {
        List<Bundle> out = new ArrayList<>();
        for (Bundle b : conditionalProperties) {
            // A null origin matches every bundle, and a null or empty name matches every name; the
            // stored bundles themselves are returned.
            if ((origin == null || origin.equals(b.getString("origin")))
                    && (name == null || name.isEmpty() || name.equals(b.getString("name")))) {
                out.add(b);
            }
        }
        return out;
    }

    public int a(String packageName) {
        return MAX_USER_PROPERTIES;
    }

    public synchronized Map<String, Object> i(String origin, String name, boolean includeInternal) {
        Map<String, Object> props = userProperties.get(origin);
        Map<String, Object> out = new HashMap<>();
        if (props != null) {
            for (Map.Entry<String, Object> e : props.entrySet()) {
                // The name works as a prefix: "user_" keeps "user_level" and "user_tier"; an
                // origin with nothing stored yields an empty map.
                if (name == null || name.isEmpty() || e.getKey().startsWith(name)) {
                    out.put(e.getKey(), e.getValue());
                }
            }
        }
        return out;
    }

    public synchronized void H(String name, String origin, Bundle params) {
        // Walks backwards so removing an entry does not shift the next one past the loop; name
        // must not be null.
        for (int k = conditionalProperties.size() - 1; k >= 0; k--) {
            Bundle b = conditionalProperties.get(k);
            if (name.equals(b.getString("name")) && (origin == null || origin.equals(b.getString("origin")))) {
                conditionalProperties.remove(k);
            }
        }
    }

    public synchronized void s(z7_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void m(Bundle conditionalUserProperty) {
        conditionalProperties.add(new Bundle(conditionalUserProperty));
    }

    public synchronized void z(String origin, String name, Object value, boolean fromApp) {
        Map<String, Object> props = userProperties.get(origin);
        if (props == null) {
            props = new HashMap<>();
            userProperties.put(origin, props);
        }
        if (value == null) {
            props.remove(name);
        } else if (props.size() < MAX_USER_PROPERTIES || props.containsKey(name)) {
            props.put(name, value);
        }
    }
}
