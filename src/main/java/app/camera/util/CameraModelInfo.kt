package app.camera.util

import app.camera.connection.CameraMetaInfo
import app.camera.connection.LastConnection
import app.camera.state.BluetoothCamera
import camera.CameraModel
import net.grandcentrix.libleica.CameraModelDetails

/** The model of the last connection's camera (UNKNOWN for one the app doesn't list), null without one. */
fun LastConnection.toCameraModelInfo(): CameraModel? = connectedCamera?.let { modelOf(it.model) }

fun BluetoothCamera.toModelFromEntry(): CameraModel = model

fun CameraMetaInfo.toModelFromInfo(): CameraModel = cameraModel

fun CameraModelDetails.toModelFromProduct(): CameraModel = modelOf(camera.model)

/** The SDK's model under the app's name for it; UNKNOWN for one the app doesn't list. */
private fun modelOf(model: net.grandcentrix.libleica.CameraModel): CameraModel = CameraModel.fromValue(model.name)

/** The camera families, in the order CameraInfoMapper's familyName reads them. */
enum class CameraFamily { CL, C_LUX, D_LUX, M, Q, S, SL, TL, V_LUX, SOFORT, KALE, UNKNOWN }

/**
 * Each family's models stand together in CameraModel, its code name first (the last one, which
 * starts no listed family, the one family that has no model yet).
 */
val CameraModel.family: CameraFamily
    get() = when (ordinal) {
        in 1..3 -> CameraFamily.S
        in 4..9 -> CameraFamily.SL
        in 10..19 -> CameraFamily.M
        in 20..25 -> CameraFamily.Q
        in 26..29 -> CameraFamily.TL
        in 30..31 -> CameraFamily.CL
        in 32..35 -> CameraFamily.D_LUX
        in 36..38 -> CameraFamily.V_LUX
        in 39..40 -> CameraFamily.C_LUX
        in 41..42 -> CameraFamily.SOFORT
        43 -> CameraFamily.KALE
        else -> CameraFamily.UNKNOWN
    }
