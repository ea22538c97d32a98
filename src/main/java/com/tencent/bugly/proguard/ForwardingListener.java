/*
 * Passes each of the four ReportListener2 callbacks through to a wrapped listener unchanged. A
 * null delegate turns every call into a no-op instead of a NullPointerException.
 */
package com.tencent.bugly.proguard;

public class ForwardingListener implements ReportListener2 {
    /**
     * May be null; every method checks before forwarding.
     */
    public final ReportListener2 delegate;

    public ForwardingListener(ReportListener2 reportListener2) {
        this.delegate = reportListener2;
    }

    @Override
    public void onResult(int i, TaggedValue taggedValue) {
        // Reading the final field into a local once keeps the null check and the call on the same
        // reference.
        ReportListener2 reportListener2 = this.delegate;
        if (reportListener2 != null) {
            reportListener2.onResult(i, taggedValue);
        }
    }

    @Override
    public void handleEvent(ResultData jsonPayload) {
        ReportListener2 reportListener2 = this.delegate;
        if (reportListener2 != null) {
            reportListener2.handleEvent(jsonPayload);
        }
    }

    @Override
    public void onError(int i) {
        ReportListener2 reportListener2 = this.delegate;
        if (reportListener2 != null) {
            reportListener2.onError(i);
        }
    }

    @Override
    public void flush() {
        ReportListener2 reportListener2 = this.delegate;
        if (reportListener2 != null) {
            reportListener2.flush();
        }
    }
}
