/*
 * Collects the live_view layout's views into one object: bind looks each one up by id under the
 * root, and inflate inflates the layout without a parent and then binds it. The views the code
 * requires are fetched with ViewCompat.requireViewById, which throws IllegalArgumentException when
 * the id is absent. The zoom menu, the zoom compose view and the capture-mode tabs use
 * findViewById instead, and stay null when this layout has no such view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.BatteryView
import com.evrerex.oneleicaapp.resources.widget.CenteringTabLayout
import com.evrerex.oneleicaapp.resources.widget.DigitalZoomExpandableMenu
import com.evrerex.oneleicaapp.resources.widget.ExposureControlPanelView
import com.evrerex.oneleicaapp.resources.widget.PreviewImageView
import com.evrerex.oneleicaapp.resources.widget.ShutterButton
import com.evrerex.oneleicaapp.widget.ExposureSeekBar
import com.evrerex.oneleicaapp.widget.TouchFocusView

/** View binding of live_view; the views this layout lacks are null. */
class LiveViewBinding(
    val root: ConstraintLayout,
    val focusView: TouchFocusView,
    val shortBlackoutView: View,
    val statusMessage: TextView,
    val statusProgress: ProgressBar,
    val batteryView: BatteryView,
    val lookImage: ImageView,
    val previewImage: PreviewImageView,
    val zoomMenu: DigitalZoomExpandableMenu?,
    val zoomComposeView: ComposeView?,
    val exposureSeekBar: ExposureSeekBar,
    val exposureEditPanel: ExposureControlPanelView,
    val galleryButton: Button,
    val timerBtn: Button,
    val shutterButton: ShutterButton,
    val settingsButton: Button,
    val okView: Button,
    val composeOverlay: ComposeView,
    /** The capture-mode tabs. */
    val recordingIndicatorRec: CenteringTabLayout?,
) {
    /**
     * These three getters return null on every call, so callers that read them must handle a
     * missing view.
     */
    val recButton: View? get() = null
    val bottomBar: View? get() = null
    val exposureSettingsBar: View? get() = null

    companion object {
        /**
         * Inflates with a null parent and attach false, so the caller must add root to a container
         * itself.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.live_view, null, false))

        /**
         * The argument order must match the constructor's parameter order. The root cast throws
         * ClassCastException if the layout's root is not a ConstraintLayout. Each requireViewById
         * result is cast to the declared parameter type, so a view of another class under one of
         * these ids also fails with ClassCastException.
         */
        fun bind(view: View) = LiveViewBinding(
            view as ConstraintLayout,
            ViewCompat.requireViewById(view, R.id.focus_view),
            ViewCompat.requireViewById(view, R.id.short_blackout_view),
            ViewCompat.requireViewById(view, R.id.status_message),
            ViewCompat.requireViewById(view, R.id.status_progress),
            ViewCompat.requireViewById(view, R.id.battery_view),
            ViewCompat.requireViewById(view, R.id.look_image),
            ViewCompat.requireViewById(view, R.id.preview_image),
            view.findViewById(R.id.zoom_menu),
            view.findViewById(R.id.zoom_compose_view),
            ViewCompat.requireViewById(view, R.id.exposure_seek_bar),
            ViewCompat.requireViewById(view, R.id.exposure_edit_panel),
            ViewCompat.requireViewById(view, R.id.gallery_button),
            ViewCompat.requireViewById(view, R.id.timer_btn),
            ViewCompat.requireViewById(view, R.id.shutter_button),
            ViewCompat.requireViewById(view, R.id.settings_button),
            ViewCompat.requireViewById(view, R.id.ok_view),
            ViewCompat.requireViewById(view, R.id.compose_overlay),
            view.findViewById(R.id.recording_indicator_rec),
        )
    }
}
