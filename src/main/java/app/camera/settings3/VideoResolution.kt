package app.camera.settings3

/** Video resolutions, by the longer side. */
enum class VideoResolution { EightK, FiveK, FourK, FHD, HD, Unknown }
