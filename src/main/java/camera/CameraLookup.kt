/*
 * Finds a camera model whose enum name exactly matches the given name and returns its model
 * properties. If no name matches, it logs a warning and returns an empty map.
 */
package camera

import app.util2.modelProperties
import logging.AppLogger

class CameraLookup {

    fun findCameraProperties(cameraName: String): Map<String, Any> {
        val camera = CameraModel.entries.find { it.name == cameraName }

        if (camera == null) {
            AppLogger.logger.warning("Could not find matching camera for name $cameraName")
            return emptyMap()
        }

        return camera.modelProperties()
    }
}
