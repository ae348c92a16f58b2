package app.camera.util

import android.content.Context
import app.camera.connection.CameraMetaInfo
import app.camera.connection.LastConnection
import app.camera.settings3.CameraModelInfo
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

/**
 * Each family's models stand together in CameraModel, its code name first (the last one, which
 * starts no listed family, the one family that has no model yet).
 */
val CameraModel.family: CameraModelInfo
    get() = when (ordinal) {
        in 1..3 -> CameraModelInfo.S
        in 4..9 -> CameraModelInfo.SL
        in 10..19 -> CameraModelInfo.M
        in 20..25 -> CameraModelInfo.Q
        in 26..29 -> CameraModelInfo.TL
        in 30..31 -> CameraModelInfo.CL
        in 32..35 -> CameraModelInfo.DLUX
        in 36..38 -> CameraModelInfo.VLUX
        in 39..40 -> CameraModelInfo.CLUX
        in 41..42 -> CameraModelInfo.SOFORT
        43 -> CameraModelInfo.KALE
        else -> CameraModelInfo.UNKNOWN
    }

/** The family's name; a model the app doesn't list shows the unknown family's. */
fun CameraModelInfo.getFamilyName(context: Context): String = context.getString(nameRes)
