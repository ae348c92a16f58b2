package app.sdk

import android.os.Build

/**
 * Platform features that depend on the Android version.
 */
class QualaraSettings {

    /** Bluetooth scanning and connecting are runtime permissions from Android 12. */
    fun needsBluetoothPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    /** Showing notifications is a runtime permission from Android 13. */
    fun needsNotificationPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** The typed getParcelableExtra exists from Android 13. */
    fun supportsTypedParcelables(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    /** Granting access to selected photos only exists from Android 14. */
    fun supportsPartialMediaAccess(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    /** Activities close with the navigation library's pop animations from Android 14, which animates them itself. */
    fun isNavigationAnimationEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE

    companion object {
        /** The network callback's location-info flag exists from Android 12. */
        val isAtLeastS: Boolean get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

        /** Showing notifications is a runtime permission from Android 13. */
        @JvmStatic
        fun isEnabled(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

        /** MediaStore's IS_FAVORITE column exists from Android 11. */
        fun isFavoriteSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

        /** Writing to shared storage needs no permission from Android 10 (scoped storage). */
        fun canWriteWithoutPermission(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
    }
}
