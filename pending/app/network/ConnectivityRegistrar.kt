package app.network

import android.net.ConnectivityManager
import android.net.NetworkRequest

class ConnectivityRegistrar(
    private val connectivityManager: ConnectivityManager
) : Registrar {
    override fun registerCallback(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        connectivityManager.registerNetworkCallback(request, callback)
    }

    override fun unregisterCallback(callback: ConnectivityManager.NetworkCallback) {
        connectivityManager.unregisterNetworkCallback(callback)
    }
}
