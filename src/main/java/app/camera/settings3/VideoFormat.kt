package app.camera.settings3

/** Video containers, by file suffix. */
enum class VideoFormat { MOV, MP4, Unknown }

/** The containers a camera lists are the same formats. */
typealias VideoContainer = VideoFormat
