package app.share

import android.content.DialogInterface
import androidx.fragment.app.DialogFragment

/**
 * Asks whether the selected camera media are downloaded or shared. Its callbacks are not kept
 * across recreation: the gallery sets them again.
 */
class DownloadShareDialog : DialogFragment() {
    var onDismissed: (() -> Any?)? = null
    var onResult: ((Any?) -> Unit)? = null

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissed?.invoke()
    }
}
