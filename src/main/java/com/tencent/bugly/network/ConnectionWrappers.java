package com.tencent.bugly.network;

/**
 * Marks URL connections another layer has already wrapped for monitoring; the network monitor leaves them as
 * they are.
 */
public final class ConnectionWrappers {
    private ConnectionWrappers() {
    }

    /** A wrapped plain HTTP connection. */
    public interface WrappedHttpConnection {
    }

    /** A wrapped HTTPS connection. */
    public interface WrappedHttpsConnection {
    }
}
