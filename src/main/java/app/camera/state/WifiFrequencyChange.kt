package app.camera.state

import app.wifi2.FrequencyBand

/**
 * Indicates that the camera is currently changing its WiFi frequency band.
 *
 * @param from The frequency band the camera was using before the change.
 * @param to The frequency band the camera is changing to.
 */
data class WifiFrequencyChange(val from: FrequencyBand, val to: FrequencyBand) : ProgressState {
    /**
     * Same text as WifiFrequencyChangeCommand's toString, so logs alone cannot tell the two apart.
     */
    override fun toString(): String = "ChangingWifiFrequencyOnCamera(from=$from, to=$to)"
}
