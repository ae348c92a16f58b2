/*
 * On each label update, attaches this camera to the presenter's fragment camera status and sets
 * its header to the location-enabled or enable-location text. Nothing happens when the presenter
 * has no fragment view state or the fragment has no camera status.
 */
package app.camera.connection2

import Ad.Listener
import Ad.Payload

class ConnectionLabelUpdater(
    private val owner: RecentConnectionsPresenter,
    private val camera: CameraReference,
) : Listener {
    override fun updateLabel(payload: Payload) {
        val viewState = owner.viewState as RecentConnectionsFragment?
        viewState?.cameraStatus?.let { currentViewState ->
            currentViewState.connection = camera
            val binding = currentViewState.binding
            binding.messageText.setText(
                binding.root.context.getString(
                    if (camera.meta.locationLogging != false) {
                        R.string.Connection_CameraConnected_LocationEnabled__Header
                    } else {
                        R.string.Connection_CameraConnected_EnableLocation__Header
                    },
                ),
            )
        }
    }
}
