/*
 * Fans each OkHttp call event out to a list of other EventListener instances so that several
 * listeners can observe one call. Listeners are registered through addListener, which drops null,
 * the composite itself and duplicates. Each event override runs the inherited BuglyEventListener
 * handling first. It then passes the same arguments to every registered listener in the order they
 * were added. A failure in one listener is contained inside its own try block, so the remaining
 * listeners still get the event.
 */
package com.tencent.bugly.proguard;

import androidx.annotation.Nullable;

import apkmanager.stringen.v1.StringDecoder;

import com.tencent.bugly.network.BuglyEventListener;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Forwards every event to the registered listeners; a listener that throws is logged and skipped.
 */
public class CompositeEventListener extends BuglyEventListener {
    /**
     * Holds the listeners in registration order, which is also the order in which they are
     * notified. The list is public and unsynchronized, and every event loop walks it live, so
     * register listeners before events start dispatching rather than while a call is running.
     */
    public final ArrayList<EventListener> listeners = new ArrayList<>();

    /**
     * A BuglyEventListener argument has disableRecord called on it even when it is already in the
     * list, because that check happens before the duplicate test.
     */
    public void addListener(@Nullable EventListener evt) {
        // Rejecting the composite itself avoids endless recursion, since each event would
        // otherwise forward back into the same override. Null is ignored so that the loops never
        // dereference a null entry.
        if (evt == this || evt == null) return;
        // Only this composite records events; nested Bugly listeners stop recording on their own.
        if (evt instanceof BuglyEventListener) {
            ((BuglyEventListener)evt).disableRecord();
        }
        // The contains test uses equals, so a listener that is equal to one already present is not
        // added a second time. Any Throwable raised while checking or adding is swallowed and
        // leaves the list unchanged.
        try {
            if (!listeners.contains(evt)) {
                listeners.add(evt);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * callEnd is the successful terminal event for a call, and OkHttp reports callFailed instead
     * when the call fails.
     */
    @Override
    public void callEnd(Call call) {
        // The inherited handling runs before any child sees the event. Because this line sits
        // outside the try, an exception thrown here skips the forwarding loop entirely.
        super.callEnd(call);
        // For example, with listeners A and B registered in that order, A is notified first. If A
        // throws, a warning is logged and B is still called.
        for (EventListener listener : listeners) {
            try {
                listener.callEnd(call);
            } catch (Throwable err) {
                // The warning text comes from ExceptionFormatter.appendMessage, which combines the
                // caught throwable with a prefix builder. Nothing is rethrown, so the OkHttp call
                // continues unaffected.
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * The same IOException instance goes to the superclass and then to every listener in turn.
     */
    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        for (EventListener listener : listeners) {
            try {
                listener.callFailed(call, ioe);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * callStart is the first event of a call, so every listener registered at this point sees the
     * call from its start.
     */
    @Override
    public void callStart(Call call) {
        super.callStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.callStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * A null protocol is forwarded unchanged, so child listeners must accept null here just as the
     * superclass does.
     */
    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        for (EventListener listener : listeners) {
            try {
                listener.connectEnd(call, inetSocketAddress, proxy, protocol);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * OkHttp can try another route after this event, so listeners may see connectStart again for
     * the same call.
     */
    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        for (EventListener listener : listeners) {
            try {
                listener.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * connectStart comes after dnsEnd and before any secureConnectStart for this route attempt.
     */
    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        for (EventListener listener : listeners) {
            try {
                listener.connectStart(call, inetSocketAddress, proxy);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * connectionAcquired is paired with connectionReleased below, and a pooled connection may be
     * acquired without any connectStart at all.
     */
    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        for (EventListener listener : listeners) {
            try {
                listener.connectionAcquired(call, connection);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * connectionReleased marks the point at which the call stops using the connection that was
     * passed to connectionAcquired.
     */
    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        for (EventListener listener : listeners) {
            try {
                listener.connectionReleased(call, connection);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * The list of addresses is the same object for every listener, so a listener that changes it
     * affects the listeners that follow it.
     */
    @Override
    public void dnsEnd(Call call, String host, List<InetAddress> addresses) {
        super.dnsEnd(call, host, addresses);
        for (EventListener listener : listeners) {
            try {
                listener.dnsEnd(call, host, addresses);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    @Override
    public void dnsStart(Call call, String host) {
        super.dnsStart(call, host);
        for (EventListener listener : listeners) {
            try {
                listener.dnsStart(call, host);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * byteCount is the number of request body bytes written, and it is forwarded unchanged.
     */
    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        for (EventListener listener : listeners) {
            try {
                listener.requestBodyEnd(call, byteCount);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.requestBodyStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * The Request passed here is the one whose headers were just written, which may differ from
     * the request the caller originally built.
     */
    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        for (EventListener listener : listeners) {
            try {
                listener.requestHeadersEnd(call, request);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.requestHeadersStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * byteCount is the number of response body bytes read before the body ended.
     */
    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        for (EventListener listener : listeners) {
            try {
                listener.responseBodyEnd(call, byteCount);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.responseBodyStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * responseHeadersEnd carries the Response whose headers were just read. The response body has
     * not been consumed at this point.
     */
    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        for (EventListener listener : listeners) {
            try {
                listener.responseHeadersEnd(call, response);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.responseHeadersStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * A null handshake is forwarded as is, and this event falls between secureConnectStart and
     * connectEnd.
     */
    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        for (EventListener listener : listeners) {
            try {
                listener.secureConnectEnd(call, handshake);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }

    /**
     * secureConnectStart only occurs when the connection needs TLS, so listeners see it between
     * connectStart and connectEnd.
     */
    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        for (EventListener listener : listeners) {
            try {
                listener.secureConnectStart(call);
            } catch (Throwable err) {
                log.Logger2.INSTANCE.w(StringDecoder._se_v1("").intern(), ExceptionFormatter.appendMessage(err, new StringBuilder(StringDecoder._se_v1("").intern())));
            }
        }
    }
}
