/*
 * Owns the system connectivity services, together with the single network callback and state that
 * every connection attempt shares. connect wraps a WifiConnectTask in a Completable, and
 * disconnect undoes what a task registered.
 */
package app.wifi2

import app.sdk.QualaraSettings
import com.github.davidmoten.rx3.RetryWhen
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLogger
import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import net.grandcentrix.leicasdk.LeicaSdk

class WifiNetworkManager(
    context: Context,
    val versionUtils: QualaraSettings,
    val sdk: LeicaSdk
) : WifiNetworkService {

    val connectivityManager: ConnectivityManager? = context.applicationContext.getSystemService(ConnectivityManager::class.java)

    /**
     * The non-null assertion throws at construction if the Wi-Fi service is unavailable.
     */
    val wifiManager: WifiManager = context.applicationContext.getSystemService(WifiManager::class.java)!!

    var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * A second call still resets state and the SDK network but skips unregistering, because the
     * callback is already null by then.
     */
    fun disconnect() {
        AppLogger.info("Unregister network callback")

        state = Disconnected

        sdk.setWifiNetwork(null)

        networkCallback?.run {
            connectivityManager?.unregisterNetworkCallback(this)
        }

        networkCallback = null
    }

    var state: ConnectionState = Disconnected

    fun connect(encryptedPW: String, ssid: String, bssid: String?, security: WifiSecurity, timeout: Duration
    ): Completable {
        AppLogger.info("Connecting to network $ssid (BSSID: $bssid)")
        // The task reads networkCallback and state back from this manager, so they are shared by
        // all connects. A failed request is tried once more after a second.
        val task = WifiConnectTask(this, ssid, encryptedPW, bssid, security, timeout)
        // A retry resubscribes, so subscribe runs again and its disconnect step clears the
        // callback left by the failed attempt.
        return Completable.create(task)
            .retryWhen(RetryWhen.delay(1L, TimeUnit.SECONDS).maxRetries(1).scheduler(Schedulers.computation()).build())
    }
}
