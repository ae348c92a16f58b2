/*
 * Ensures the camera's Wi-Fi is on. Kind 1 takes a Boolean and completes at once if it is true;
 * otherwise it enables Wi-Fi through the owner and then uses a kind 0 mapper to wait for the first
 * on state.
 */
package app.ble.camera

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import java.util.concurrent.TimeUnit

class WifiFrequencyMapper(val owner: WifiController, val kind: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when(kind) {
            0 -> {
                val observable = owner.observeWifiState().filter(WifiStateFunctions.WIFI_ON)
                // Takes the first on state, bounded by 5 seconds.
                observable.firstOrError().timeout(5L, TimeUnit.SECONDS)
            }
            else -> {
                if (t as Boolean)
                    Completable.complete()
                else {
                    val single = owner.setWifiEnabled(true)
                    val operation = single.flatMap(
                        WifiFrequencyMapper(
                            owner,
                            0
                        ) as Function<Any, Single<Any>>
                    )
                    // ignoreElement drops the state value so both branches return a Completable,
                    // and a 5-second timeout from kind 0 arrives as its error.
                    operation.ignoreElement()
                }
            }
        }
    }
}
