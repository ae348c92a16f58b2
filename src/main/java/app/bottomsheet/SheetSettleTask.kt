package app.bottomsheet

import android.view.View
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior

/**
 * Settles a bottom sheet to a state once the pending layout has run; kind 0 is the only one used.
 */
class SheetSettleTask(
    private val behavior: AnchorSheetBehavior<*>,
    private val view: View,
    private val state: Int,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> behavior.settleTo(view, state)
            else -> throw IllegalArgumentException("No settle task of kind $kind")
        }
    }
}
