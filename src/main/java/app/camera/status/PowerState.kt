package app.camera.status

/** The camera's power mode as it reports it over Bluetooth, by the identifier it sends. */
enum class PowerState(val id: Int) {
    PERFORMANCE(1),
}
