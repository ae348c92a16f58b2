package app.camera.state

/**
 * The state a camera advertises over Bluetooth. Stored by ordinal, so the order stays.
 */
enum class CameraStatus {
    Connectable,
    Sleeping,
    Starting,
    Pairable,
    SleepingPowerOff,
    SleepingPowerOn,
    SleepingPowerOffFast,
    SleepingPowerOnFast,
    Unknown;

    companion object {
        @JvmField val byIndex: Map<Int, CameraStatus> = entries.associateBy { it.ordinal }
    }
}
