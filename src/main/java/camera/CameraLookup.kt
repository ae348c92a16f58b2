package camera

import app.camera.settings3.CameraModel2
import app.util2.modelProperties
import logging.AppLogger

internal class CameraLookup {

    /**
     * Needs an exact model name match; an unknown name is logged and yields an empty map.
     */
    fun findCameraProperties(cameraName: String): Map<String, Any> {
        val camera = CameraModel2.entries.find { it.modelName == cameraName }

        if (camera == null) {
            AppLogger.logger.warning("Could not find matching camera for name $cameraName")
            return emptyMap()
        }

        return camera.modelProperties()
    }
}
