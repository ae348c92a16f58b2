package location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import sdk.SdkVersionProvider

/**
 * How far the user allowed the app to read the location, as reported to analytics.
 */
enum class LocationAuthorization(val value: String) {
    ALWAYS("authorizedAlways"),
    WHEN_IN_USE("authorizedWhenInUse"),
    DENIED("denied"),
}

class LocationPermissionChecker(private val context: Context, private val sdkVersionProvider: SdkVersionProvider) {

    fun getAuthorizationStatus(): LocationAuthorization {
        fun granted(permission: String) =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
        if (!granted(Manifest.permission.ACCESS_FINE_LOCATION) && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return LocationAuthorization.DENIED
        }
        // Before Android 10 a granted location permission also covers the background.
        return if (sdkVersionProvider.sdkInt < Build.VERSION_CODES.Q || granted(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            LocationAuthorization.ALWAYS
        } else {
            LocationAuthorization.WHEN_IN_USE
        }
    }
}
