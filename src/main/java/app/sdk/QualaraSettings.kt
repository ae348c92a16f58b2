package app.sdk

import android.os.Build

/**
 * Platform features that depend on the Android version.
 */
class QualaraSettings {
    /** The typed getParcelableExtra exists from Android 13. */
    fun supportsTypedParcelables(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU

    companion object {
        /** MediaStore's IS_FAVORITE column exists from Android 11. */
        fun isFavoriteSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
