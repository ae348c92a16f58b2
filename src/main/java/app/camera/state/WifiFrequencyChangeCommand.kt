package app.camera.state

import app.wifi2.FrequencyBand

/**
 * Indicates that a WiFi frequency change on the camera is in progress.
 *
 * @param from The frequency band the camera is currently using.
 * @param to The frequency band the change is being switched to.
 */
data class WifiFrequencyChangeCommand(val from: FrequencyBand, val to: FrequencyBand) : ConnectionState {
    /**
     * Prints the same text as WifiFrequencyChange; only the type distinguishes the two states.
     */
    override fun toString(): String = "ChangingWifiFrequencyOnCamera(from=$from, to=$to)"
}
