package navigation

import android.Manifest
import android.os.Build

/**
 * A permission that the app asks for once the intro is done.
 */
enum class RequiredPermission(val manifestPermission: String) {
    READ_MEDIA_IMAGES(Manifest.permission.READ_MEDIA_IMAGES),
    READ_MEDIA_VIDEO(Manifest.permission.READ_MEDIA_VIDEO),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
}

/**
 * The permissions the app needs to show the photos and videos on the phone: from Android 13 the
 * media permissions, before that the storage permission.
 */
class PermissionRequester {

    fun requiredPermissions(): Array<RequiredPermission> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(RequiredPermission.READ_MEDIA_IMAGES, RequiredPermission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(RequiredPermission.READ_EXTERNAL_STORAGE)
        }
}
