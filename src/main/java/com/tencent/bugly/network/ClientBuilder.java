/*
 * Attaches network monitoring to OkHttp clients and to URLConnection objects, driven by one
 * process-wide NetQualityUserConfig in userConfig. The OkHttp path takes two forms. createClient
 * and configBuilder set BuglyListenerFactory and a trace interceptor on a builder. enhanceBuilder
 * instead wraps whatever listener factory the builder already has. The URLConnection path,
 * wrapURLConnection, chooses a tracking wrapper by connection type when hooking is enabled. The
 * appendTraceContext overloads add trace headers and fall back to the unchanged input on any
 * error. Readers copy userConfig into a local once per call, so one call sees one config object.
 */
package com.tencent.bugly.network;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.proguard.DelegatingEventListenerFactory;
import com.tencent.bugly.proguard.MessageFormatter;
import com.tencent.bugly.proguard.HttpMetricsTracker;
import com.tencent.bugly.proguard.TraceContextInterceptor;
import com.tencent.bugly.proguard.TraceHeaderUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import log.Logger2;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ClientBuilder {
    /**
     * Replaced as a whole object by setUserConfig, which ignores null. The null checks elsewhere
     * still guard against direct assignment to this public field.
     */
    public static volatile NetQualityUserConfig userConfig = new NetQualityUserConfig();
    /**
     * Created lazily by getOrCreateBuilder. The field is volatile so the double-checked locking
     * there publishes a fully built builder.
     */
    public static volatile OkHttpClient.Builder sharedBuilder = null;

    public static EventListener.Factory wrapEventListenerFactory(EventListener.Factory original) {
        // Factories that are already monitoring factories are returned unchanged, so repeated
        // enhancement does not nest wrappers. A null original is not an instance of either type
        // and therefore gets wrapped.
        if (original instanceof BuglyListenerFactory) {
            return original;
        }
        if (original instanceof DelegatingEventListenerFactory) {
            return original;
        }
        return new DelegatingEventListenerFactory(original);
    }

    public static OkHttpClient.Builder getOrCreateBuilder() {
        if (sharedBuilder == null) {
            synchronized (ClientBuilder.class) {
                if (sharedBuilder == null) {
                    sharedBuilder = new OkHttpClient.Builder();
                }
            }
        }
        return sharedBuilder;
    }

    public static NetQualityUserConfig getUserConfig() {
        return userConfig;
    }

    public static void setUserConfig(NetQualityUserConfig newConfig) {
        if (newConfig != null) {
            userConfig = newConfig;
        }
    }

    public static OkHttpClient createClient(OkHttpClient origin) {
        OkHttpClient.Builder builder;
        // newBuilder copies the origin's settings, so the origin client is left untouched. With a
        // null origin, the shared builder itself is configured and built, which mutates
        // sharedBuilder for later callers.
        OkHttpClient.Builder copyBuilder = origin == null ? null : origin.newBuilder();
        OkHttpClient.Builder builder2 = configBuilder(copyBuilder);
        if (builder2 != null) {
            builder = builder2;
        } else {
            builder = getOrCreateBuilder();
        }
        return builder.build();
    }

    public static OkHttpClient.Builder configBuilder(OkHttpClient.Builder inputBuilder) {
        try {
            if (inputBuilder == null) {
                inputBuilder = getOrCreateBuilder();
            }
            // Replaces any existing listener factory outright, unlike enhanceBuilder, which wraps
            // it. Any Throwable is swallowed, so the builder can come back only partly configured.
            inputBuilder.eventListenerFactory(BuglyListenerFactory.getInstance());
            addTraceInterceptor(inputBuilder);
        } catch (Throwable th) {
        }
        return inputBuilder;
    }

    public static void enhanceBuilder(OkHttpClient.Builder builder) {
        NetQualityUserConfig currentConfig;
        // Does nothing for a null builder, a null config, or when automatic OkHttp hooking is off.
        if (builder == null || (currentConfig = userConfig) == null || !currentConfig.enableAutoHookOkhttp) {
            return;
        }
        if (currentConfig.isDebug) {
            Logger2 logger2 = Logger2.INSTANCE;
            String[] messages = new String[2];
            messages[0] = StringDecoder._se_v1("").intern();
            messages[1] = StringDecoder._se_v1("").intern() + builder;
            logger2.d(messages);
        }
        try {
            // If the reflective read fails it yields null, and the wrapper is then built around
            // null. The interceptor step below runs either way, since it sits outside this try.
            EventListener.Factory originFactory = getEventListenerFactory(builder);
            builder.eventListenerFactory(wrapEventListenerFactory(originFactory));
        } catch (Throwable th) {
        }
        addTraceInterceptor(builder);
    }

    // Puts the trace interceptor first in the builder's interceptor list
    public static void addTraceInterceptor(OkHttpClient.Builder builder) {
        if (builder == null) {
            return;
        }
        try {
            List<Interceptor> interceptorList = builder.interceptors();
            if (interceptorList != null && !interceptorList.isEmpty()) {
                // List.remove drops only the first match. For example, [A, Trace, B] becomes
                // [Trace, A, B]. An empty list goes through addInterceptor, which also leaves the
                // trace interceptor first.
                interceptorList.remove(TraceContextInterceptor.INSTANCE);
                interceptorList.add(0, TraceContextInterceptor.INSTANCE);
            } else {
                builder.addInterceptor(TraceContextInterceptor.INSTANCE);
            }
        } catch (Throwable th) {
        }
    }

    // Reads the builder's current event listener factory via reflection
    public static EventListener.Factory getEventListenerFactory(OkHttpClient.Builder builder) {
        if (builder == null) {
            return null;
        }
        try {
            // Any failure, such as the named field being absent or access being refused, falls
            // through to the catch and returns null.
            Field declaredField = OkHttpClient.Builder.class.getDeclaredField(StringDecoder._se_v1("").intern());
            declaredField.setAccessible(true);
            EventListener.Factory factory = (EventListener.Factory) declaredField.get(builder);
            return factory;
        } catch (Throwable th) {
            return null;
        }
    }

    public static boolean isDebug() {
        NetQualityUserConfig config = userConfig;
        return config != null && config.isDebug;
    }

    public static boolean isEnableWrapInputStream() {
        NetQualityUserConfig config = userConfig;
        return config != null && config.enableWrapInputStream;
    }

    public static boolean isEnableWrapOutputStream() {
        NetQualityUserConfig config = userConfig;
        return config != null && config.enableWrapOutputStream;
    }

    public static URLConnection wrapURLConnection(URLConnection origin) {
        if (origin == null) {
            return null;
        }
        // Already-wrapped connections of any of the four wrapper types are returned as they are.
        // HTTPS is tested before HTTP because HttpsURLConnection extends HttpURLConnection. Other
        // connection types come back unchanged.
        if (isHookEnabled(origin) && !(origin instanceof ConnectionWrappers.WrappedHttpsConnection)) {
            if (origin instanceof ConnectionWrappers.WrappedHttpConnection) {
                return origin;
            }
            if (!(origin instanceof BuglyHttpsURLConnection) && !(origin instanceof BuglyHttpURLConnection)) {
                if (origin instanceof HttpsURLConnection) {
                    return new BuglyHttpsURLConnection((HttpsURLConnection) origin);
                }
                if (origin instanceof HttpURLConnection) {
                    return new BuglyHttpURLConnection((HttpURLConnection) origin);
                }
            }
        }
        return origin;
    }

    public static boolean isHookEnabled(URLConnection connection) {
        NetQualityUserConfig currentConfig = userConfig;
        // Both the config flag and HttpMetricsTracker.hasReporter() must hold. The connection
        // argument is used only in the debug log.
        boolean enabled = currentConfig != null && currentConfig.enableHookURLConnection && HttpMetricsTracker.hasReporter();
        if (enabled && currentConfig.isDebug) {
            Logger2.INSTANCE.d(new String[]{StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + connection});
        }
        return enabled;
    }

    public static Request appendTraceContext(Request request) {
        NetQualityUserConfig currentConfig = getUserConfig();
        if (request == null || currentConfig == null) {
            return request;
        }
        try {
            TraceHeaderUtil util = TraceHeaderUtil.InstanceHolder.getInstance();
            // The request is not changed in place. The result from addTraceHeaders is returned, or
            // the original request if that call throws.
            Request newRequest = util.addTraceHeaders(request, currentConfig);
            return newRequest;
        } catch (Throwable th) {
            Logger2.INSTANCE.d(new String[]{StringDecoder._se_v1("").intern(), MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), th)});
            return request;
        }
    }

    public static void appendTraceContext(HttpURLConnection urlConnection) {
        NetQualityUserConfig currentConfig = getUserConfig();
        if (urlConnection == null || currentConfig == null) {
            return;
        }
        try {
            TraceHeaderUtil util = TraceHeaderUtil.InstanceHolder.getInstance();
            // Mutates the connection in place, so it must run before the connection connects.
            // Otherwise adding headers throws IllegalStateException, which is caught here and only
            // logged.
            util.addTraceHeaders(urlConnection, currentConfig);
        } catch (Throwable th) {
            Logger2.INSTANCE.d(new String[]{StringDecoder._se_v1("").intern(), MessageFormatter.formatWithThrowable(StringDecoder._se_v1("").intern(), th)});
        }
    }
}
