package resources

import android.content.Context
import android.net.ConnectivityManager

/**
 * The phone's connectivity service, through which the home screen follows network changes.
 */
class ConfigHolderHelper(context: Context) {
    val connectivityManager: ConnectivityManager =
        context.getSystemService(ConnectivityManager::class.java)!!

    /** Stops a callback; one that was never registered is left as it is. */
    fun unregisterCallback(callback: ConnectivityManager.NetworkCallback) {
        try {
            connectivityManager.unregisterNetworkCallback(callback)
        } catch (notRegistered: IllegalArgumentException) {
        }
    }
}
