package settings

import app.camera.settings3.DownloadAssistantViewModel

/**
 * The drawables of setting values that have no icon of their own.
 */
object CameraIcons {
    /** Shows nothing beside the label. */
    @JvmField
    val NONE: DownloadAssistantViewModel = object : DownloadAssistantViewModel {
        override fun toString() = "NONE"
    }
}
