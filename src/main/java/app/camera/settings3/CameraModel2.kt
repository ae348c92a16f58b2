package app.camera.settings3

import com.evrerex.oneleicaapp.R

/**
 * Camera models that mark their media ids with a prefix.
 */
enum class CameraModel2(val identifier: String) {
    LeicaSofort2("LeicaSOFORT2"),
    ;

    /** The model's name, as the model chooser lists it. */
    val title: Int
        get() = when (this) {
            LeicaSofort2 -> R.string.camera_model_sofort2
        }
}
