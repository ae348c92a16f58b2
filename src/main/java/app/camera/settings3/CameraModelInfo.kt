package app.camera.settings3

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.evrerex.oneleicaapp.R

/**
 * A camera family as the pages show it: its name, icon and picture. The order is the one that
 * app.util2's familyName reads by ordinal; UNKNOWN is the family of a model the app doesn't list.
 */
enum class CameraModelInfo(@StringRes val nameRes: Int, @DrawableRes val iconRes: Int, @DrawableRes val imageRes: Int) {
    CL(R.string.camera_family_name_cl, R.drawable.img_camera_family_cl, R.drawable.img_camera_family_cl),
    CLUX(R.string.camera_family_name_clux, R.drawable.img_camera_family_clux, R.drawable.img_camera_family_clux),
    DLUX(R.string.camera_family_name_dlux, R.drawable.img_camera_family_dlux, R.drawable.img_camera_family_dlux),
    M(R.string.camera_family_name_m, R.drawable.img_camera_family_m, R.drawable.img_camera_family_m),
    Q(R.string.camera_family_name_q, R.drawable.img_camera_family_q, R.drawable.img_camera_family_q),
    S(R.string.camera_family_name_s, R.drawable.img_camera_family_s, R.drawable.img_camera_family_s),
    SL(R.string.camera_family_name_sl, R.drawable.img_camera_family_sl, R.drawable.img_camera_family_sl),
    TL(R.string.camera_family_name_tl, R.drawable.img_camera_family_tl, R.drawable.img_camera_family_tl),
    VLUX(R.string.camera_family_name_vlux, R.drawable.img_camera_family_vlux, R.drawable.img_camera_family_vlux),
    SOFORT(R.string.camera_family_name_sofort, R.drawable.img_camera_family_sofort, R.drawable.img_camera_family_sofort),
    KALE(R.string.camera_family_name_kale, R.drawable.img_camera_family_kale, R.drawable.img_camera_family_kale),
    UNKNOWN(R.string.camera_family_name_unknown, R.drawable.img_camera_family_unknown, R.drawable.img_camera_family_unknown),
}
