package app.camera.feature

import app.camera2.LookAssetFactory
import id.CameraModel2

/**
 * The paths of a Look's two files on the Looks server for one camera model: [primary] the
 * encrypted LUT, [secondary] the icon. SharedHolder builds the same as its kind 17.
 */
class CreativeEntrySet(eqId: String, model: CameraModel2?) {
    /** The Q3 models take their own files; every other model the default ones. */
    @JvmField val cameraType: String =
        if (model == CameraModel2.LEICA_Q3 || model == CameraModel2.LEICA_Q343) "LEICA_Q3".lowercase() else "default"
    @JvmField val lutType: String = "default"
    val primary: Lazy<String> = lazy { LookAssetFactory(this, eqId, 1).invoke() as String }
    val secondary: Lazy<String> = lazy { LookAssetFactory(this, eqId, 0).invoke() as String }

    override fun toString(): String = "CreativeEntrySet(cameraType=$cameraType, lut=${primary.value})"
}
