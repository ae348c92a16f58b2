package app.camera.util

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.camera.settings3.BluetoothSupport
import app.camera.settings3.CameraModelInfo
import app.sdk.FirmwareVersion
import com.evrerex.oneleicaapp.R
import common.MinimumFirmwareRequirement
import common.NoFirmwareRequirement
import id.CameraModel2
import app.util2.cameraName

/** How the app shows a camera model: its picture, family, Bluetooth support, pairing and links. */
data class DisplayModel(
    val model: CameraModel2,
    val imageBundle: ImageBundle,
    val bluetoothSupport: BluetoothSupport,
    val links: Links,
    val modelName: String,
    val upgradeInfo: UpgradeInfo,
    val family: CameraModelInfo,
    val capabilities: Capabilities,
    val image: ModelImage,
    /** The text under the model's name on the connection instructions: its family's name. */
    @StringRes val labelRes: Int,
    /** The model's pairing animation in the app's assets, null where the app ships none. */
    val assets: ModelAssets?,
    /** The animation played over the pairing animation once it has run, null for none. */
    val overlay: ModelAssets?,
) {
    /** The family as the step views show its icon. */
    val info: CameraModelInfo get() = family

    /** The Bluetooth support, as the add-camera flow reads the camera's type. */
    val bluetooth: BluetoothSupport get() = bluetoothSupport
}

/** The model's name as the connection cards show it. */
fun DisplayModel.getModelName(context: Context): String = modelName

data class ImageBundle(@DrawableRes val bigAppMainScreenSmallMarker: Int)

data class Links(@StringRes val websiteRes: Int)

/** Whether the camera upgrade information has pages for the model. */
data class UpgradeInfo(val isSupported: Boolean)

/** What the add-camera wizard offers for the model: pairing by QR code, choosing it among its family. */
data class Capabilities(val qrPairingSupported: Boolean, val selectable: Boolean)

data class ModelImage(@DrawableRes val resId: Int)

/** A Lottie animation under `<folder>model/`. */
data class ModelAssets(val folder: String, val animationFile: String)

/**
 * The first commit's firmware tables (app/camera/CameraModelMap, keyed by the camera type): the
 * models that pair over Bluetooth, with the firmware each needs for it ("1.6" for the M11), and the
 * models of its newest table, which also pair by QR code. The print camera pairs over its own
 * Bluetooth protocol and needs no firmware.
 */
private val bluetoothFirmware: Map<CameraModel2, FirmwareVersion?> = mapOf(
    CameraModel2.LEICA_M11 to FirmwareVersion(1, 6, 0, null, null),
    CameraModel2.LEICA_M11_M to FirmwareVersion(1, 1, 0, null, null),
    CameraModel2.LEICA_M11_P to FirmwareVersion(1, 6, 0, null, null),
    CameraModel2.LEICA_M11_D to null,
    CameraModel2.LEICA_PANDIA to null,
    CameraModel2.LEICA_Q2 to FirmwareVersion(4, 0, 0, null, null),
    CameraModel2.LEICA_Q2_M to FirmwareVersion(2, 0, 0, null, null),
    CameraModel2.LEICA_Q3 to null,
    CameraModel2.LEICA_Q343 to null,
    CameraModel2.LEICA_SL2 to FirmwareVersion(4, 0, 0, null, null),
    CameraModel2.LEICA_SL2_S to FirmwareVersion(3, 0, 0, null, null),
    CameraModel2.LEICA_SL3 to null,
    CameraModel2.LEICA_DLUX_8 to null,
    CameraModel2.LEICA_SL3S to null,
    CameraModel2.LEICA_HIMALIA to null,
    CameraModel2.LEICA_SOFORT_2 to null,
)

private val qrPairingModels = setOf(
    CameraModel2.LEICA_M11, CameraModel2.LEICA_M11_M, CameraModel2.LEICA_M11_P, CameraModel2.LEICA_M11_D,
    CameraModel2.LEICA_PANDIA, CameraModel2.LEICA_Q3, CameraModel2.LEICA_Q343, CameraModel2.LEICA_SL3S,
    CameraModel2.LEICA_SL3, CameraModel2.LEICA_HIMALIA,
)

/** The display model of this camera, its family's picture and the Bluetooth support its type gives. */
fun CameraModel2.toDisplayModelFromFamily(): DisplayModel {
    val pairsOverBluetooth = this in bluetoothFirmware
    val firmware = bluetoothFirmware[this]
    return DisplayModel(
        model = this,
        imageBundle = ImageBundle(R.drawable.ic_camera_marker),
        bluetoothSupport = BluetoothSupport(
            isSupported = pairsOverBluetooth,
            pairViaQRCodeSupported = this in qrPairingModels,
            minFwVersionForBt = firmware ?: resources.FirmwareVersions.none,
            geoTaggingFirmware = firmware?.let { MinimumFirmwareRequirement(it) } ?: NoFirmwareRequirement,
        ),
        links = Links(R.string.camera_website_url),
        // The brand, then the model's name as the analytics name it (app.util2.cameraName): LEICA_Q343 gives "Leica Q3 43".
        modelName = if (this == CameraModel2.UNKNOWN) "Unknown" else "Leica ${cameraName()}",
        upgradeInfo = UpgradeInfo(isSupported = this != CameraModel2.UNKNOWN),
        family = family,
        capabilities = Capabilities(
            qrPairingSupported = this in qrPairingModels,
            // The models that the model chooser of the first commit doesn't offer on their own.
            selectable = ordinal !in setOf(15, 16, 18, 42),
        ),
        image = ModelImage(family.imageRes),
        labelRes = family.nameRes,
        // The first commit's assets hold only the M11-D's animation; the others show one placeholder
        // (assets/model/camera-animation.json), so the pairing instructions go on once it has played.
        assets = if (this == CameraModel2.LEICA_M11_D) ModelAssets("m11d/", "m11d-animation.json") else ModelAssets("", "camera-animation.json"),
        overlay = if (this == CameraModel2.LEICA_M11_D) ModelAssets("m11d/", "m11d-overlay-animation.json") else null,
    )
}

/**
 * The models whose Bluetooth help applies (the first commit's list; the M11-D is in it but left
 * out by a second check).
 */
fun CameraModel2.isRelevantModel(): Boolean = this in setOf(
    CameraModel2.LEICA_SL3, CameraModel2.LEICA_SL3S, CameraModel2.LEICA_M11, CameraModel2.LEICA_M11_M,
    CameraModel2.LEICA_M11_P, CameraModel2.LEICA_PANDIA, CameraModel2.LEICA_Q3, CameraModel2.LEICA_Q343,
    CameraModel2.LEICA_HIMALIA,
)

/** The models whose date and time are set through the camera's settings (the QR-pairing generation). */
fun CameraModel2.hasSpecialCapability(): Boolean = this in qrPairingModels

