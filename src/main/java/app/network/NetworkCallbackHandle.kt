/*
 * Registers and unregisters one network callback through a registry, asking for networks with
 * internet capability. Two atomic flags, with synchronized methods, make repeated calls no-ops.
 * After close() every call returns at once. Register failures and unregister
 * IllegalArgumentExceptions are logged at WARN rather than thrown, and only when the logging level
 * allows.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import apkmanager.stringen.v1.StringDecoder
import io.livekit.android.util.LoggingLevel
import io.livekit.android.room.network.NetworkCallbackManager
import io.livekit.android.room.network.NetworkCallbackRegistry
import io.livekit.android.util.LKLog
import java.util.concurrent.atomic.AtomicBoolean

class NetworkCallbackHandle(
    private val callback: ConnectivityManager.NetworkCallback,
    private val registrar: NetworkCallbackRegistry
) : NetworkCallbackManager {
    /**
     * Set before the registrar call and not reset if that call throws. Later register calls do
     * nothing until unregisterCallback clears it.
     */
    private val registered = AtomicBoolean(false)
    private val closed = AtomicBoolean(false)

    @Synchronized
    override fun registerCallback() {
        if (closed.get()) return
        // Only the call that changes false to true registers, so a duplicate call does nothing.
        if (registered.compareAndSet(false, true)) {
            try {
                val request = NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build()
                registrar.registerNetworkCallback(request, callback)
            } catch (e: Exception) {
                // Warn only when the configured logging level allows it
                val log = LKLog
                val level = LoggingLevel.WARN
                if (level >= log.loggingLevel) {
                    log.logger?.log(level, e, StringDecoder._se_v1("").intern())
                }
            }
        }
    }

    @Synchronized
    override fun unregisterCallback() {
        if (closed.get()) return
        // Only a true-to-false change unregisters, so unregistering when nothing is registered
        // does nothing.
        if (registered.compareAndSet(true, false)) {
            try {
                registrar.unregisterNetworkCallback(callback)
            } catch (e: IllegalArgumentException) {
                val log = LKLog
                val level = LoggingLevel.WARN
                if (level >= log.loggingLevel) {
                    log.logger?.log(level, null, StringDecoder._se_v1("").intern())
                }
            }
        }
    }

    @Synchronized
    override fun close() {
        if (closed.get()) return
        // Runs before closed is set, because unregisterCallback returns early once closed is true.
        // The re-entrant lock allows the nested call.
        if (registered.get()) {
            unregisterCallback()
        }
        closed.set(true)
    }
}
