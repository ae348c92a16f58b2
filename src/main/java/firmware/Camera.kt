/*
 * Serializable record of a camera's id, model and firmware version string.
 */
package firmware

import camera.CameraModel as CameraModel2
import java.io.Serializable

data class Camera(
  val id: String,
  val model: CameraModel2,
  val firmwareVersion: String
) : Serializable
