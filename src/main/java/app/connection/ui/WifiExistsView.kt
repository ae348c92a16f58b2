package app.connection.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The add-camera wizard's step for a camera whose Wi-Fi network the phone has saved already: the
 * presenter adds layout_dialog_camera_found and hands its settings button to [openSettings].
 */
class WifiExistsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var onSettingsClicked: (() -> Unit)? = null

    fun setOnSettingsClicked(listener: () -> Unit) {
        onSettingsClicked = listener
    }

    /** The settings button's tap: runs the listener set last, if any. */
    fun openSettings() {
        onSettingsClicked?.invoke()
    }
}
