package ui

/** What the shutter button does when pressed; each mode has its own drawable state. */
enum class ShutterMode {
    PICTURE,
    VIDEO,
    RECORDING,
    SELF_TIMER,
}
