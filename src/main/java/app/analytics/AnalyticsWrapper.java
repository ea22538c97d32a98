/*
 * Forwards every public call to the one proxy given at construction, passing arguments through and
 * returning its result where there is one. No other state is kept, so calls may come in any order.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.r2_2;
import com.google.android.gms.measurement.internal.z7_2;

import java.util.List;
import java.util.Map;

/**
 * Small wrapper around the analytics proxy.
 */
public class AnalyticsWrapper {

    private final r2_2 delegate;


    /**
     * Declares no members of its own, so any implementation is also a z7_2 and is passed to the
     * proxy as one.
     */
    public interface EventListener2 extends z7_2 {
    }

      /**
       * A null proxy is accepted here and only fails, with a NullPointerException, on the first
       * forwarded call.
       */
      public AnalyticsWrapper(r2_2 proxy) {
        delegate = proxy;
    }

     public void logEvent(String origin, String name, Bundle bundle) {
        delegate.w(origin, name, bundle);
    }

     public final void setDataCollectionEnabled(boolean isEnabled) {
         delegate.A(isEnabled);
    }

    public List getConditionalUserProperties(String originFilter, String nameFilter) {
        return delegate.h(originFilter, nameFilter);
    }

    public int getMaxUserProperties(String packageName) {
        return delegate.a(packageName);
    }

    public Map getUserProperties(String originFilter, String nameFilter, boolean includeInternal) {
        return delegate.i(originFilter, nameFilter, includeInternal);
    }

    public void clearConditionalUserProperty(String name, String origin, Bundle bundle) {
        delegate.H(name, origin, bundle);
    }

    public void registerMeasurementListener(EventListener2 eventListener) {
        delegate.s(eventListener);
    }

    public void setConditionalUserProperty(Bundle conditionalUserProperty) {
        delegate.m(conditionalUserProperty);
    }

    /**
     * The fourth argument is always true, so callers of this method cannot choose it.
     */
    public void setUserProperty(String origin, String name, Object value) {
        delegate.z(origin, name, value, true);
    }
}
