/*
 * Opens the screen given by appSettingsIntent for the fragment's context, starting it through
 * startActivitySafely.
 */
package app.camera.connection2

import app.util2.appSettingsIntent
import app.util2.startActivitySafely

object ShowSystemSettings : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val context = view.requireContext()
        startActivitySafely(context, appSettingsIntent(context))
    }
}
