/*
 * Connection state while connecting, with the camera model and metadata both optional and null by
 * default.
 */
package camera

import app.camera.connection.CameraMetaInfo
import app.camera.settings3.CameraModel2

internal data class Connecting(
    override val camera: CameraModel2? = null,
    override val meta: CameraMetaInfo? = null,
) : ConnectionState
