/*
 * Implements LiveKit's NetworkCallbackRegistry by passing registration and unregistration straight
 * to the given ConnectivityManager. Exceptions reach the caller unchanged.
 */
package app.network

import android.net.ConnectivityManager
import android.net.NetworkRequest
import io.livekit.android.room.network.NetworkCallbackRegistry

class ConnectivityRegistrar(
    private val connectivityManager: ConnectivityManager
) : NetworkCallbackRegistry {
    override fun registerNetworkCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        connectivityManager.registerNetworkCallback(request, callback)
    }

    override fun unregisterNetworkCallback(callback: ConnectivityManager.NetworkCallback) {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
