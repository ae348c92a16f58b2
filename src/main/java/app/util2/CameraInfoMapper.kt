/*
 * Turns camera, connection and media values into analytics labels and property maps. Each nullable
 * properties() extension returns an empty map for null, otherwise name and family taken from a
 * CameraModel through cameraName() and familyName(), plus fields of its own type. Most labels come
 * from enum ordinals, so reordering those enums silently changes or breaks the labels.
 * CameraInfoMapper only forwards to these top-level functions.
 */
package app.util2

import app.camera.connection.SavedCameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.util.family
import camera.CameraModel
import app.camera.state.BluetoothCamera
import app.camera.util.toModelFromEntry
import app.camera.util.toModelFromInfo
import app.camera.util.toModelFromProduct
import app.gallery2.PhotoFileType
import app.wakelock.ImageQuality
import app.wifi2.FrequencyBand
import app.wifi2.FrequencyBand2G
import app.wifi2.FrequencyBand5G
import app.wifi2.FrequencyBand6G
import java.lang.reflect.Method
import net.grandcentrix.libleica.CameraModelDetails as CameraInfo2
import net.grandcentrix.libleica.CaptureMode

/**
 * Builds a name plus JVM descriptor, e.g. foo(int, String) returning void gives
 * "foo(ILjava/lang/String;)V"; an empty parameter list still yields "()".
 */
fun methodSignature(method: Method): String {
    val name = method.name
    val parameters = method.parameterTypes.joinToString("", "(", ")", transform = Class<*>::descriptorString)
    val returnType = method.returnType
    return name + parameters + returnType.descriptorString()
}

fun BluetoothCamera?.properties(): Map<String, Any?> =
    if (this == null) {
        emptyMap()
    } else {
        mapOf(
            "cameraName" to toModelFromEntry().cameraName(),
            "family" to toModelFromEntry().familyName(),
        )
    }

/**
 * Ordinals 0 to 2 count as photo and 3 to 4 as video; any further constant throws, so a new
 * ImageQuality needs a branch here.
 */
fun mediaTypeName(quality: ImageQuality): String = when (quality.ordinal) {
    0, 1, 2 -> "photo"
    3, 4 -> "video"
    else -> throw NoWhenBranchMatchedException()
}

/**
 * The order of these labels differs from fileTypeLabel's, because each follows the declaration
 * order of its own enum.
 */
fun photoFileTypeLabel(fileType: PhotoFileType): String = when (fileType.ordinal) {
    0 -> "Preview"
    1 -> "JPG"
    2 -> "DNG"
    3 -> "DNG+JPG"
    4 -> "Video"
    else -> throw NoWhenBranchMatchedException()
}

fun frequencyBandLabel(band: FrequencyBand): String = when (band) {
    FrequencyBand2G -> "2.4 GHz"
    FrequencyBand5G -> "5 GHz"
    FrequencyBand6G -> "6 GHz"
    else -> throw NoWhenBranchMatchedException()
}

fun fileTypeLabel(quality: ImageQuality): String = when (quality.ordinal) {
    0 -> "JPG"
    1 -> "DNG"
    2 -> "Preview"
    3 -> "Video"
    4 -> "Video thumbnail"
    else -> throw NoWhenBranchMatchedException()
}

/**
 * The map added on the right comes from whichever properties() overload matches the static type of
 * meta.
 */
fun SavedCameraConnection.connectionProperties(): Map<String, Any?> {
    val connectionType = connectionType
    // With map +, keys from the right win on duplicates.
    return mapOf("connectionType" to connectionType) + meta.properties()
}

/**
 * toModelFromInfo() runs once per key rather than once per call.
 */
fun CameraMetaInfo?.properties(): Map<String, Any?> {
    if (this == null) {
        return emptyMap()
    }
    return mapOf(
        "cameraName" to toModelFromInfo().cameraName(),
        "family" to toModelFromInfo().familyName(),
        "firmwareVersion" to firmwareVersion,
        "locationLogging" to syncLocation,
    )
}

fun CameraInfo2?.properties(): Map<String, Any?> {
    if (this == null) {
        return emptyMap()
    }
    return mapOf(
        "cameraName" to toModelFromProduct().cameraName(),
        "family" to toModelFromProduct().familyName(),
        "firmwareVersion" to firmwareVersion,
        "internalFirmwareVersion" to internalFirmwareVersion,
        "modelRevision" to modelRevision,
    )
}

fun CameraModel?.properties(): Map<String, Any?> {
    if (this == null) {
        return emptyMap()
    }
    return mapOf(
        "cameraName" to cameraName(),
        "family" to familyName(),
    )
}

/**
 * Ordinals 10 to 14 are checked first and get one shared label whatever their family says. For
 * example, ordinal 14 takes that label, while ordinal 19 falls through to family.ordinal, and 3
 * there gives the M label.
 */
fun CameraModel.familyName(): String = when (ordinal) {
    10, 11, 12, 13, 14 -> "Acme M11"
    else -> when (family.ordinal) {
        0 -> "Acme CL"
        1 -> "Acme C-LUX"
        2 -> "Acme D-LUX"
        3 -> "Acme M"
        4 -> "Acme Q"
        5 -> "Acme S"
        6 -> "Acme SL"
        7 -> "Acme TL"
        8 -> "Acme V-LUX"
        9 -> "Acme SOFORT"
        10 -> "Acme KALE"
        11 -> "UNKNOWN"
        else -> throw NoWhenBranchMatchedException()
    }
}

fun CameraModel.cameraName(): String = when (ordinal) {
    0 -> "UNKNOWN"
    1 -> "LEDA"
    2 -> "S3"
    3 -> "S"
    4 -> "ELARA"
    5 -> "SL3-S"
    6 -> "SL3"
    7 -> "SL2-S"
    8 -> "SL2"
    9 -> "SL"
    10 -> "PANDIA"
    11 -> "M11-D"
    12 -> "M11-P"
    13 -> "M11 Monochrom"
    14 -> "M11"
    15 -> "M10-R"
    16 -> "M10 MONOCHROM"
    17 -> "M10-D"
    18 -> "M10-P"
    19 -> "M10"
    20 -> "HIMALIA"
    21 -> "Q3 43"
    22 -> "Q3"
    23 -> "Q2 Monochrom"
    24 -> "Q2"
    25 -> "Q"
    26 -> "PIERRE"
    27 -> "TL2"
    28 -> "TL"
    29 -> "T"
    30 -> "CARPO"
    31 -> "CL"
    32 -> "HELIKE"
    33 -> "D-LUX 8"
    34 -> "D-LUX 7"
    35 -> "D-LUX"
    36 -> "THYONE"
    37 -> "V-LUX 5"
    38 -> "V-LUX"
    39 -> "IOCASTE"
    40 -> "C-LUX"
    41 -> "ANANKE"
    42 -> "SOFORT 2"
    43 -> "EIRENE"
    else -> throw NoWhenBranchMatchedException()
}

/**
 * Modes other than PHOTO and VIDEO give "UNKNOWN" instead of throwing.
 */
fun captureModeName(mode: CaptureMode): String = when (mode) {
    CaptureMode.PHOTO -> "PICTURE"
    CaptureMode.VIDEO -> "VIDEO"
    else -> "UNKNOWN"
}

/**
 * The analytics properties of cameras and connections, as the screens ask for them.
 */
object CameraInfoMapper {
    /**
     * Returns only the model's name and family; it holds no connection details.
     */
    fun connectionProperties(model: CameraModel): Map<String, Any?> = model.properties()

    fun cameraProperties(camera: BluetoothCamera): Map<String, Any?> = camera.properties()

    fun modelProperties(model: app.camera.util.DisplayModel): Map<String, Any?> = model.model.properties()

    fun cameraName(model: app.camera.util.DisplayModel): String = model.model.cameraName()

    /** The "connected-camera" user property's values: name, family, firmware and location logging. */
    fun firmwareProperties(meta: CameraMetaInfo): Map<String, Any?> = meta.properties()

    /**
     * The package prefix is needed because an unqualified call here would resolve to this member
     * itself and recurse forever; the same holds for the next two members.
     */
    fun fileTypeLabel(quality: ImageQuality): String = app.util2.fileTypeLabel(quality)

    fun mediaTypeName(quality: ImageQuality): String = app.util2.mediaTypeName(quality)

    fun captureModeName(mode: CaptureMode): String = app.util2.captureModeName(mode)
}
