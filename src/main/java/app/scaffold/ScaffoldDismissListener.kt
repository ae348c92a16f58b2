package app.scaffold

import android.content.DialogInterface
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

/**
 * Runs when a dialog of the home screen is dismissed. Kind 2 (the stale connection dialog) asks
 * the presenter for the sheet state that the connection now calls for.
 */
class ScaffoldDismissListener(private val activity: ScaffoldActivity, private val kind: Int) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        when (kind) {
            2 -> (activity.presenterHolder.presenter as ScaffoldPresenter).postSheetState()
            else -> throw IllegalArgumentException("No dismiss listener of kind $kind")
        }
    }
}
