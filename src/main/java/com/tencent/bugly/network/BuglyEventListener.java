/*
 * Relays OkHttp request lifecycle events to the OkHttpCallMonitor singleton for network quality
 * measurement. Every callback first checks the enabled flag, then fetches the monitor and skips
 * forwarding when getInstance returns null, so events that arrive before a monitor exists or after
 * recording is disabled are dropped silently. The listener keeps no per-call state; timing and
 * aggregation live in the monitor. Once disableRecord clears the flag, nothing in this class sets
 * it back.
 */
package com.tencent.bugly.network;

import androidx.annotation.Nullable;

import com.tencent.bugly.proguard.OkHttpCallMonitor;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class BuglyEventListener extends EventListener {

	public static final String TAG = "RMonitor_net_quality";
	/**
	 * Public and mutable, so callers can also toggle recording directly; it starts true, so a new
	 * listener records at once.
	 */
	public boolean enabled = true;

	/**
	 * Each override looks the monitor up again on that call instead of caching it, so a monitor
	 * that becomes available after the listener was built still receives later events.
	 */
	@Override
	public void callEnd(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onCallCanceled(call);
			}
		}
	}

	@Override
	public void callFailed(Call call, IOException e) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onCallFailed(call, e);
			}
		}
	}

	@Override
	public void callStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onCallStart(call);
			}
		}
	}

	/**
	 * protocol may be null, as annotated, and is handed to the monitor without a check.
	 */
	@Override
	public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, @Nullable Protocol protocol) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onConnectEnd(call, address, proxy, protocol);
			}
		}
	}

	@Override
	public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, @Nullable Protocol protocol, IOException e) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onConnectFailed(call, address, proxy, protocol, e);
			}
		}
	}

	@Override
	public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onConnectStart(call, address, proxy);
			}
		}
	}

	@Override
	public void connectionAcquired(Call call, Connection connection) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onConnectionAcquired(call, connection);
			}
		}
	}

	@Override
	public void connectionReleased(Call call, Connection connection) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onConnectionReleased(call, connection);
			}
		}
	}

	/**
	 * One-way switch; only writing the public field can turn recording back on.
	 */
	public void disableRecord() {
		enabled = false;
	}

	@Override
	public void dnsEnd(Call call, String domainName, List<InetAddress> addresses) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onDnsResult(call, domainName, addresses);
			}
		}
	}

	@Override
	public void dnsStart(Call call, String domainName) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onCallError(call, domainName);
			}
		}
	}

	@Override
	public void requestBodyEnd(Call call, long byteCount) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onRequestBytes(call, byteCount);
			}
		}
	}

	@Override
	public void requestBodyStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onResponseStart(call);
			}
		}
	}

	@Override
	public void requestHeadersEnd(Call call, Request request) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onRequestHeaders(call, request);
			}
		}
	}

	@Override
	public void requestHeadersStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onRequestEnd(call);
			}
		}
	}

	@Override
	public void responseBodyEnd(Call call, long byteCount) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onResponseBytes(call, byteCount);
			}
		}
	}

	@Override
	public void responseBodyStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onRequestBody(call);
			}
		}
	}

	@Override
	public void responseHeadersEnd(Call call, Response response) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onResponseHeaders(call, response);
			}
		}
	}

	@Override
	public void responseHeadersStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onResponseEnd(call);
			}
		}
	}

	/**
	 * handshake may be null, as annotated, and is forwarded without a check.
	 */
	@Override
	public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onSecureConnectEnd(call, handshake);
			}
		}
	}

	@Override
	public void secureConnectStart(Call call) {
		if (enabled) {
			OkHttpCallMonitor monitor = OkHttpCallMonitor.getInstance();
			if (monitor != null) {
				monitor.onCallFinish(call);
			}
		}
	}

}
