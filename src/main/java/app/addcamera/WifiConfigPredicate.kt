/*
 * Filters WifiConfigs in Rx streams: kind 0 passes configs that are not lux models, any other kind
 * passes usable configs, with both exposed as shared companion constants.
 */
package app.addcamera

import io.reactivex.rxjava3.functions.Predicate
import app.ble.WifiConfig

class WifiConfigPredicate(private val kind: Int) : Predicate<WifiConfig> {

    override fun test(wifiConfig: WifiConfig): Boolean {
        return when (kind) {
            0 -> wifiConfig.isLuxModel() == false
            else -> wifiConfig.isConfigUsable()
        }
    }

    companion object {
        @JvmField
        val CONFIG_USABLE = WifiConfigPredicate(1)

        @JvmField
        val NOT_LUX_MODEL = WifiConfigPredicate(0)
    }
}
