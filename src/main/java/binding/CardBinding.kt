/*
 * Builds the views of one camera connection card from a layout. A caller inflates
 * view_camera_connection_card into the card through the factory, which looks up each view by id in
 * the card. The view references then live in one object that the card's code reads and updates. A
 * missing id makes the lookup throw, so a renamed or removed view fails as soon as the card is
 * inflated, not later when it is used.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.resources.widget.BatteryView
import com.evrerex.oneleicaapp.widget.TransitioningProgressAnimation

/**
 * View binding of view_camera_connection_card, the content of a camera's connection card; root is
 * its battery row, shown while the camera's battery level is known.
 */
class CardBinding(
    val root: View,
    val icon: ImageView,
    val progress: TransitioningProgressAnimation,
    val cameraTypeText: TextView,
    val cameraNameText: TextView,
    val connectionInformation: TextView,
    val dividerView: View,
    val detailsLayout: View,
    val titleText: TextView,
    val errorText: TextView,
    val recoveryText: TextView,
    val batteryLayout: View,
    val batteryView: BatteryView,
    val firmwareUpdateView: View,
    val firmwareUpdateButton: View,
) {

    companion object {
        /** Inflates the card's content into the card itself. */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup): CardBinding {
            // With attachToRoot true, the layout's views are added to parent, so the lookups below
            // must search parent. Inflating twice into the same parent adds a second copy, and
            // each lookup then returns one of two views with the same id.
            inflater.inflate(R.layout.view_camera_connection_card, parent, true)
            // Arguments go by position, and many constructor parameters share a type (View or
            // TextView). Swapping two ids of the same type, such as battery_row and
            // battery_layout, still compiles but binds the wrong view.
            return CardBinding(
                parent.requireViewById<View>(R.id.battery_row),
                parent.requireViewById<ImageView>(R.id.card_icon),
                parent.requireViewById<TransitioningProgressAnimation>(R.id.card_progress),
                parent.requireViewById<TextView>(R.id.camera_type_text),
                parent.requireViewById<TextView>(R.id.camera_name_text),
                parent.requireViewById<TextView>(R.id.connection_information),
                parent.requireViewById<View>(R.id.divider_view),
                parent.requireViewById<View>(R.id.details_layout),
                parent.requireViewById<TextView>(R.id.error_title_text),
                parent.requireViewById<TextView>(R.id.error_text),
                parent.requireViewById<TextView>(R.id.recovery_text),
                parent.requireViewById<View>(R.id.battery_layout),
                parent.requireViewById<BatteryView>(R.id.battery_view),
                parent.requireViewById<View>(R.id.firmware_update_view),
                parent.requireViewById<View>(R.id.firmware_update_button),
            )
        }
    }
}
