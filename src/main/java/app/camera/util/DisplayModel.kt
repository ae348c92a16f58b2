package app.camera.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.camera.settings3.BluetoothSupport
import com.evrerex.oneleicaapp.R
import id.CameraModel2

/** How the app shows a camera model: its picture, its Bluetooth support and its links. */
data class DisplayModel(
    val imageBundle: ImageBundle,
    val bluetoothSupport: BluetoothSupport,
    val links: Links,
    val modelName: String,
    val upgradeInfo: UpgradeInfo,
)

/** The model's name as the connection cards show it. */
fun DisplayModel.getModelName(context: Context): String = modelName

data class ImageBundle(@DrawableRes val bigAppMainScreenSmallMarker: Int)

data class Links(@StringRes val websiteRes: Int)

/** Whether the camera upgrade information has pages for the model. */
data class UpgradeInfo(val isSupported: Boolean)

/** The display model of this camera's family; cameras without a known family get no Bluetooth. */
fun CameraModel2.toDisplayModelFromFamily(): DisplayModel = DisplayModel(
    imageBundle = ImageBundle(R.drawable.ic_camera_marker),
    bluetoothSupport = BluetoothSupport(isSupported = this != CameraModel2.UNKNOWN),
    links = Links(R.string.camera_website_url),
    // The model's own name: LEICA_Q3 gives "Leica Q3".
    modelName = name.split('_').joinToString(" ") { it.lowercase().replaceFirstChar(Char::uppercase) },
    upgradeInfo = UpgradeInfo(isSupported = this != CameraModel2.UNKNOWN),
)

/** Whether the camera pairs over Bluetooth, so that Bluetooth help applies to it. */
fun CameraModel2.isRelevantModel(): Boolean = toDisplayModelFromFamily().bluetoothSupport.isSupported
