package app.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Tells which of the app's runtime permissions are granted.
 */
class PermissionRequester(private val context: Context) {
    /** True when every one of permissions is granted. */
    fun checkPermissions(permissions: Array<LocationPermission>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it.permission) == PackageManager.PERMISSION_GRANTED }

    fun isGranted(permission: LocationPermission): Boolean = checkPermissions(arrayOf(permission))

    fun hasPermissions(vararg permissions: LocationPermission): Boolean = checkPermissions(arrayOf(*permissions))

    /** The location permissions a request asks for: the background one alone, else fine and coarse. */
    fun permissionsFor(background: Boolean): List<LocationPermission> =
        if (background) listOf(LocationPermission.BackgroundLocation) else listOf(LocationPermission.FineLocation, LocationPermission.CoarseLocation)

    /** What showing the phone's photos and videos needs: the media permissions from Android 13. */
    fun requiredPermissions(): Array<LocationPermission> =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(LocationPermission.ReadMediaImages, LocationPermission.ReadMediaVideo)
        else arrayOf(LocationPermission.ReadExternalStorage)
}
