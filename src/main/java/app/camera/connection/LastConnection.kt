package app.camera.connection

import net.grandcentrix.libleica.CameraInfo

/**
 * Details about the last camera connection
 */
data class LastConnection(
    var connectedCamera: CameraInfo? = null,
    var connectionLost: Boolean = false,
    var connectionType: String? = null,
    /** The identifier of the saved camera being connected (the tapped card's); null when none is handed. */
    var savedCameraId: String? = null
)
