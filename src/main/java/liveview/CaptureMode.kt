package liveview

/** The capture mode that the recording indicator shows. */
enum class CaptureMode {
    PHOTO,
    VIDEO,
    SELF_TIMER,
}
