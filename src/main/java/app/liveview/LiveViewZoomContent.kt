package app.liveview

import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.gallery.ExpansionState
import app.gallery.ZoomMenuAnimated
import app.zoom.OpticalZoomSetting
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import databinding.LiveViewBinding

/**
 * The optical zoom menu over the live view (LiveViewContent's plain form): shown only with an
 * optical zoom, disabled while the shutter is blocked; the controls below it hide while it is open.
 */
@Composable
fun LiveViewZoomContent(activity: LiveViewActivity, overlay: LiveViewBinding) {
    val viewModel = activity.stateModelLazy.value
    val state by viewModel.state.collectAsState()
    val zoom = state.opticalZoom as? OpticalZoomSetting
    if (zoom != null) {
        ZoomMenuAnimated(zoom.value, zoom.minValue, zoom.maxValue, state.opticalZoomMenuExpansionState, !activity.isShutterBlocked,
            viewModel::updateMenuExpansionState, viewModel::onZoomActionChanged)
    }
    overlay.zoomComposeView?.visibility = if (zoom != null) View.VISIBLE else View.GONE
    overlay.exposureEditPanel.visibility = if (state.opticalZoomMenuExpansionState != ExpansionState.Expanded) View.VISIBLE else View.INVISIBLE
}
