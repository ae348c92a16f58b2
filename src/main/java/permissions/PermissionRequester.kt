package permissions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/** Location permissions that media screens need. */
enum class LocationPermission(val permission: String) {
    MediaLocation(Manifest.permission.ACCESS_MEDIA_LOCATION),
}

/**
 * Tells whether the app holds a permission.
 */
class PermissionRequester(private val context: Context) {
    fun isGranted(permission: LocationPermission): Boolean =
        ContextCompat.checkSelfPermission(context, permission.permission) == PackageManager.PERMISSION_GRANTED
}
