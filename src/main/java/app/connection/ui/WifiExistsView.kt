package app.connection.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The add-camera wizard's step for a camera whose Wi-Fi network the phone has saved already: the
 * presenter adds layout_dialog_camera_found, whose settings button runs [onSettingsClicked].
 */
class WifiExistsView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : FrameLayout(context, attrs, defStyleAttr) {

    var onSettingsClicked: (() -> Unit)? = null
}
