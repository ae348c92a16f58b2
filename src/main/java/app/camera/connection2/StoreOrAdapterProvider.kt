package app.camera.connection2

import android.content.Intent
import android.net.Uri

/** Opens the store listing (index 0) or builds the recent connections list adapter. */
class StoreOrAdapterProvider(val fragment: RecentConnectionsFragment, val index: Int) : () -> Any {
    /**
     * Each index selects one job. Any index other than 0 builds the adapter, and the fragment
     * passes 1.
     */
    override fun invoke(): Any {
        val fragment = fragment
        return when (index) {
            0 -> {
                val uri = Uri.parse("market://details?id=com.example.app")
                fragment.startActivity(Intent("android.intent.action.VIEW", uri))
                // Unit is returned because the provider must yield a value of type Any even when
                // it only starts an activity.
                Unit
            }

            else -> {
                // requireContext throws if the fragment is not attached, so the adapter can only
                // be built while attached.
                val context = fragment.requireContext()
                val adapter = CameraConnectionAdapter(context)
                adapter.anyConnecting = true
                // All four click callbacks bind to the presenter this delegate holds at the moment
                // the adapter is built.
                val delegate = fragment.presenterHolder
                // Set the callback used when the user clicks on one of the list items.
                adapter.onCardClick = (delegate.presenter as RecentConnectionsPresenter)::onCardClicked
                // Set the callback used when the user clicks on the recovery action.
                adapter.onRecoveryClick = (delegate.presenter as RecentConnectionsPresenter)::onRecoveryActionClicked
                // Set the callback used when the user clicks on the more options.
                adapter.onMoreOptionsClick = (delegate.presenter as RecentConnectionsPresenter)::onMoreOptionsClicked
                // Set the callback used when the user clicks on the firmware update.
                adapter.onFirmwareClick = (delegate.presenter as RecentConnectionsPresenter)::onFirmwareUpdateClicked
                adapter
            }
        }
    }
}
