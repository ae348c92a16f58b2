package app.camera.settings3

import androidx.annotation.DrawableRes

/** A camera family as a page shows it with its icon; UNKNOWN shows none. */
enum class CameraModelInfo(@DrawableRes val iconRes: Int) {
    UNKNOWN(0),
}
