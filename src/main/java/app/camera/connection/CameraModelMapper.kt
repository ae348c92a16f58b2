package app.camera.connection

import id.CameraModel2

/** The app's camera model for the SDK's model, by its name (UNKNOWN for a model the app lacks). */
object CameraModelMapper {

    fun fromSdkModel(model: net.grandcentrix.libleica.CameraModel): CameraModel2 = CameraModel2.fromValue(model.name)
}
