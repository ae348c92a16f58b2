package app.camera.connection2

import android.content.Intent
import android.provider.Settings
import resources.ActivityHelper

object ShowLocationSettings : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        // Opens the system location settings; requireContext throws if the fragment is detached.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        ActivityHelper.startActivity(view.requireContext(), intent, null)
    }
}
