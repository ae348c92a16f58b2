package app.camera.settings2

import androidx.annotation.StringRes
import com.evrerex.oneleicaapp.R

/** The groups of the camera settings list; titleRes names the group on its header and top bar. */
enum class CameraSettingsCategoryKind(@StringRes val titleRes: Int) {
    CAMERA(R.string.camera_settings_category_camera),
    IMAGE(R.string.camera_settings_category_image),
    JPG_SETTINGS(R.string.camera_settings_category_jpg),
    TONING(R.string.camera_settings_category_toning),
    SETUP(R.string.camera_settings_category_setup),
}
