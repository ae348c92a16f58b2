package camera

import net.grandcentrix.libleica.CameraInfo

/** The app's model for the SDK camera's model code, or null when the app knows no such model. */
fun CameraInfo.toModelFromCode(): CameraModel? = CameraModel.entries.firstOrNull { it.name == model.name }
