package app.bluetooth

import android.util.LruCache
import bluetooth.advertising.WifiDiscoveryResult

/** The SDK (Wi-Fi) discovery's cache: the cameras last seen, by camera name. */
class ExposureOperator {

    val lruCache = LruCache<String, WifiDiscoveryResult>(20)
}
