package app.net;

import com.tencent.bugly.proguard.TraceContextInterceptor;

/**
 * The crash SDK's trace interceptor under the app's name: HttpClientManager adds it beside the SDK's event
 * listener factory, the pair the SDK's own ClientBuilder puts on a client.
 */
public class DrawableIds extends TraceContextInterceptor {
}
