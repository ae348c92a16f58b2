/*
 * Opens the system location settings screen from the fragment's context, starting it through
 * startActivitySafely rather than starting the activity directly.
 */
package app.camera.connection2

import android.content.Intent
import android.provider.Settings
import app.util2.startActivitySafely

object ShowLocationSettings : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        startActivitySafely(view.requireContext(), intent)
    }
}
