package app.camera.connection2

import app.util2.appSettingsIntent
import resources.ActivityHelper

object ShowSystemSettings : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val context = view.requireContext()
        // requireContext throws if the fragment is not attached.
        ActivityHelper.startActivity(context, context.appSettingsIntent(), null)
    }
}
