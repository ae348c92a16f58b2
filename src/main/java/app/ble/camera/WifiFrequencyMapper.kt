package app.ble.camera

/**
 * Kind 0 waits until Wi-Fi reports on. Other kinds enable Wi-Fi only when t is false.
 */
class WifiFrequencyMapper(val owner: WifiController, val kind: Int) : Dd.g_2<Any, Any> {
    override fun apply(t: Any): Any {
        return when(kind) {
            0 -> {
                val observable = owner.observeWifiState().C(WifiStateFunctions.WIFI_ON)
                // Takes the first on state, bounded by p(5L).
                Md.f0_2(observable, 0).p(5L)
            }
            else -> {
                if (t as Boolean)
                    Id.g_2.e
                else {
                    // After enabling, this waits through kind 0 so that completion follows the on
                    // state.
                    val single = owner.setWifiEnabled(true)
                    val operation = Nd.h_2(
                        single,
                        WifiFrequencyMapper(
                            owner,
                            0
                        ), 0
                    )
                    Id.c_2(7, operation)
                }
            }
        }
    }
}
