package scaffold

import android.view.View
import app.scaffold.SheetState
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior

/**
 * Follows the home screen's bottom sheet: its slide drives the header and content fades, and a
 * position the user drags it to becomes the requested sheet state.
 */
class SheetCallback(private val activity: ScaffoldActivity) : AnchorSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        activity.updateSlideOffset(slideOffset)
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val state = when (newState) {
            AnchorSheetBehavior.STATE_EXPANDED -> SheetState.EXPANDED
            AnchorSheetBehavior.STATE_ANCHOR -> SheetState.ANCHORED
            AnchorSheetBehavior.STATE_COLLAPSED -> SheetState.COLLAPSED
            AnchorSheetBehavior.STATE_HIDDEN -> SheetState.HIDDEN
            else -> return
        }
        activity.dispatchAction(state)
    }
}
