package app.ble.camera

import app.camera.state.WifiCredentials
import app.camera.status.PowerState
import app.camera.status.WifiState
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.functions.Predicate

/**
 * The three- and two-argument apply ignore kind. test checks that Wi-Fi is on for kind 1, and for every other kind
 * rejects the all-zero BSSID string.
 */
class WifiStateFunctions(val kind: Int) : Function3<Any, Any, Any, Any>, BiFunction<Any, Any, Any>, Predicate<Any> {
    override fun apply(t: Any, u: Any, v: Any): Any {
        // The second and third arguments swap places when passed to WifiCredentials.
        return WifiCredentials(t as String, v as String, u as String)
    }

    override fun apply(t: Any, u: Any): Any {
        // Performance power state counts as true even when Wi-Fi is off.
        return (t == PowerState.PERFORMANCE) || (u as WifiState).isOn()
    }

    override fun test(t: Any): Boolean {
        return when(kind) {
            1 -> (t as WifiState).isOn()
            else -> !(t as String).equals("00:00:00:00:00:00")
        }
    }

    companion object {
        val BSSID_NOT_ZERO = WifiStateFunctions(0)
        val WIFI_ON = WifiStateFunctions(1)
        val WIFI_CREDENTIALS = WifiStateFunctions(2)
        val POWER_OR_WIFI = WifiStateFunctions(3)
    }
}
