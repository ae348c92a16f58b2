package app.camera.state

/**
 * The frequency the camera's Wi-Fi runs on, by the identifier it reports; declared in band order
 * (2.4, 5, 6 GHz), which the mapping to a FrequencyBand relies on.
 */
enum class WifiFrequency(val id: Int) {
    GHZ_2_4(1),
    GHZ_5(2),
    GHZ_6(3),
}
