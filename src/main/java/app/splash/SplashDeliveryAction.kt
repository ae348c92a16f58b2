/*
 * Runs one of several actions, chosen by the constructor kind, on an untyped receiver. Each branch
 * casts the receiver to the type it needs, so a wrong receiver throws ClassCastException. Kinds 5
 * to 7 return a value; every other kind returns Unit.
 */
package app.splash

import android.Manifest
import app.camera.settings3.CameraModel2
import app.camera2.CameraDisplayName
import app.permissions.LocationPermission
import timber.log.Timber

class SplashDeliveryAction(private val kind: Int) : (Any?) -> Any? { override fun invoke(receiver: Any?): Any? {
    val unit = Unit
    when (kind) {
        0 -> (receiver as SplashFragment).apply {
            // Both launch listeners get FIRST_LAUNCH; a listener that is null is skipped.
            onFirstLaunchListener?.invoke(LaunchType.FIRST_LAUNCH)
            onRegularLaunchListener?.invoke(LaunchType.FIRST_LAUNCH)
        }
        1 -> (receiver as SplashFragment).runIntroTransition()
        2 -> (receiver as SplashFragment).bluetoothPermissionLauncher.launch(
            arrayOf(
				LocationPermission.BluetoothScanPermission.permission,
				LocationPermission.BluetoothConnectPermission.permission
			)
        )
        3 -> (receiver as SplashFragment).notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        4 -> unit
        5 -> return (receiver as CameraModel2).identifier
        6 -> return CameraDisplayName((receiver as CameraModel2).name)
        7 -> {
            val entry = receiver as Map.Entry<*, *>
            // An entry with key a and value 1 gives "* a: 1".
            return "* " + entry.key + ": " + entry.value
        }
        else -> Timber.e(receiver as Throwable, "shutter release failed")
    }
    return unit
} }
