package app.camera.status

/** The camera's Wi-Fi as it reports it over Bluetooth, by the identifier it sends. */
enum class WifiState(val id: Int) {
    OFF(0),
    ON(1);

    fun isOn(): Boolean = this == ON
}
