package app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import apkmanager.stringen.v1.StringDecoder
import io.livekit.android.util.LoggingLevel
import io.livekit.android.util.g_2
import java.util.concurrent.atomic.AtomicBoolean

class NetworkCallbackHandle(
    private val callback: ConnectivityManager.NetworkCallback,
    private val registrar: Registrar
) : CallbackHandle {
    private val registered = AtomicBoolean(false)
    private val closed = AtomicBoolean(false)

    @Synchronized
    override fun register() {
        if (closed.get()) return
        if (registered.compareAndSet(false, true)) {
            try {
                val request = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()
                registrar.registerCallback(request, callback)
            } catch (e: Exception) {
                // Warn only when the configured logging level allows it
                val log = g_2.a
                val level = LoggingLevel.WARN
                if (level >= log.c()) {
                    log.b()?.a(level, e, StringDecoder._se_v1("").intern())
                }
            }
        }
    }

    @Synchronized
    override fun unregister() {
        if (closed.get()) return
        if (registered.compareAndSet(true, false)) {
            try {
                registrar.unregisterCallback(callback)
            } catch (e: IllegalArgumentException) {
                val log = g_2.a
                val level = LoggingLevel.WARN
                if (level >= log.c()) {
                    log.b()?.a(level, null, StringDecoder._se_v1("").intern())
                }
            }
        }
    }

    @Synchronized
    override fun close() {
        if (closed.get()) return
        if (registered.get()) {
            unregister()
        }
        closed.set(true)
    }
}
