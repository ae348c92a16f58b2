package scaffold

import android.view.View
import app.scaffold.SheetState
import app.util2.DensityUtil
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior

/**
 * Follows the home screen's bottom sheet: its slide drives the header and content fades, and a
 * position the user drags it to becomes the requested sheet state.
 */
class SheetCallback(private val activity: ScaffoldActivity) : AnchorSheetBehavior.BottomSheetCallback() {

    /**
     * Below its anchor (hidden) the sheet leaves the content at its full size, as at the anchor. The offset is 1 at
     * the behavior's collapsed stop (its top 214 dp below the parent's, defaultPeekHeightDp), where the sheet is open
     * as expanded ([ScaffoldActivity.isSheetExpanded]): the header shows whole above it.
     */
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        val anchorTop = (bottomSheet.parent as View).height - activity.sheetBehavior.peekHeight
        val stopTop = DensityUtil.dpToPx(214f).toInt()
        activity.updateSlideOffset(((anchorTop - bottomSheet.top) / (anchorTop - stopTop).coerceAtLeast(1).toFloat()).coerceAtLeast(0f))
    }

    /** Hidden is no place to drag it to (only the home hides it): the requested state stays for when the sheet shows again. */
    override fun onStateChanged(bottomSheet: View, newState: Int) {
        val state = when (newState) {
            AnchorSheetBehavior.STATE_EXPANDED -> SheetState.EXPANDED
            AnchorSheetBehavior.STATE_ANCHOR -> SheetState.ANCHORED
            AnchorSheetBehavior.STATE_COLLAPSED -> SheetState.COLLAPSED
            else -> return
        }
        activity.dispatchAction(state)
    }
}
