package app.wifi2

import Ad.g_2
import Jd.E0_2
import Jd.H_2
import Jd.h0_2
import app.sdk.QualaraSettings
import g6.a_2
import g6.b_2
import g6.d_2
import logging.AppLogger
import app.gallery2.CompositeMapper
import pool.ObjectPool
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
) : WifiNetworkConnector {

    /**
     * Nullable: without a ConnectivityManager, no request is made and no callback is unregistered.
     */
    val connectivityManager: ConnectivityManager? = context.applicationContext.getSystemService(ConnectivityManager::class.java)

    /**
     * Construction throws if the WifiManager service is unavailable.
     */
    val wifiManager: WifiManager = context.applicationContext.getSystemService(WifiManager::class.java)!!

    var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * State and the SDK network are cleared before unregistering. The field is nulled last, so a
     * later connect sees no stale callback.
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

    fun connect(encryptedPW: String, ssid: String, bssid: String?, security: Security, timeout: Duration
    ): H_2 {
        AppLogger.info("Connecting to network $ssid (BSSID: $bssid)")
        // The task reads networkCallback and state back from this manager, so they are shared by
        // all connects.
        val task = WifiConnectTask(this, ssid, encryptedPW, bssid, security, timeout)
        val single = h0_2(2, task)
        val pool = ObjectPool(6)
        val list = ArrayList<Any?>()
        val list1 = ArrayList<Any?>()
        val zero = g_2.o(0L)
        E0_2(zero)
        val counter = d_2(0)
        val unit = TimeUnit.SECONDS
        val delays = g_2.o(1L).p(CompositeMapper(9, unit))
        val limitedDelays = E0_2(delays).A(1)
        val scheduler = Zd.e_2.b
        val collector = b_2(pool, list1, list)
        return single.k(a_2(limitedDelays, collector, counter, scheduler))
    }
}
