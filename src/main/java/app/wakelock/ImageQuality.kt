package app.wakelock

/** A file format of a camera media object that can be downloaded; ordinals 0-2 are photos. */
enum class ImageQuality {
    JPG,
    DNG,
    LTHUMB,
    VIDEO,
    VIDEO_THUMB,
}
