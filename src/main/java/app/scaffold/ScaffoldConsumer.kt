/*
 * Applies sheet stream values to the activity's bottom sheet; ScaffoldTask subscribes kind 0 to
 * sheetState and kind 1 to sheetEnabled. Kind 0 turns a SheetState.Position into a behavior state.
 * It moves the sheet there when that differs from the current state, then resets the content
 * container's bottom margin. Any other kind sets whether the sheet can be dragged.
 */
package app.scaffold

import android.view.View
import android.view.ViewGroup
import app.bottomsheet.SheetSettleTask
import com.google.android.material.bottomsheet.BottomSheetBehavior
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import io.reactivex.rxjava3.functions.Consumer
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

class ScaffoldConsumer(val activity: ScaffoldActivity, val kind: Int) : Consumer<Any> {

	override fun accept(value: Any) {
		val activity = activity
		when (kind) {
			0 -> {
				// Maps each SheetState to a behavior state. EXPANDED_NON_DRAGGABLE maps to the extra
				// state 7.
				val sheetState = value as SheetState.Position
				val targetState = when (sheetState) {
					SheetState.Position.EXPANDED -> AnchorSheetBehavior.STATE_EXPANDED
					// Collapsed, the sheet rests at its anchor, the 214 dp that ScaffoldActivity leaves it, unless the user
					// has left it at the behavior's collapsed stop (SheetCallback hands that on as COLLAPSED).
					SheetState.Position.COLLAPSED -> if (activity.sheetBehavior.state == AnchorSheetBehavior.STATE_COLLAPSED)
						AnchorSheetBehavior.STATE_COLLAPSED else AnchorSheetBehavior.STATE_ANCHOR
					SheetState.Position.ANCHORED -> AnchorSheetBehavior.STATE_ANCHOR
					SheetState.Position.HIDDEN -> AnchorSheetBehavior.STATE_HIDDEN
					// extra state of AnchorSheetBehavior beyond the standard bottom sheet states
					SheetState.Position.EXPANDED_NON_DRAGGABLE -> AnchorSheetBehavior.STATE_SHEET_OPEN
				}

				// Hideable is turned on only for a hidden target, so the hidden check below passes
				// for HIDDEN, while any other target leaves the sheet unable to hide.
				activity.sheetBehavior.isHideable = targetState == BottomSheetBehavior.STATE_HIDDEN
				val behavior = activity.sheetBehavior
				if (targetState != behavior.state) {
					val viewRef = behavior.viewRef
					// Without a view yet, only the listed states are stored directly and other
					// targets are dropped; with a view whose referent is gone, nothing happens.
					if (viewRef == null) {
						if (targetState == BottomSheetBehavior.STATE_HALF_EXPANDED
							|| targetState == BottomSheetBehavior.STATE_EXPANDED
							|| targetState == BottomSheetBehavior.STATE_COLLAPSED
							|| targetState == 7
							|| (behavior.isHideable && targetState == BottomSheetBehavior.STATE_HIDDEN)
						) {
							behavior.state = targetState
						}
					} else {
						val view = viewRef.get()
						if (view != null) {
							val parent = view.parent
							// While the parent has a layout pending and the view is attached,
							// settling is posted to run after that pass; otherwise it settles now.
							if (parent != null && parent.isLayoutRequested) {
								if (view.isAttachedToWindow) {
									view.post(SheetSettleTask(behavior, view, targetState, 0))
								} else {
									behavior.settleTo(view, targetState)
								}
							} else {
								behavior.settleTo(view, targetState)
							}
						}
					}
				}

				val sheetContainer: View = activity.binding.content
				val layoutParams = sheetContainer.getLayoutParams()
				val params = layoutParams as ViewGroup.MarginLayoutParams
				var bottomMargin = 0
				// A hidden target clears the margin to 0; otherwise the margin is the peek height,
				// or PEEK_HEIGHT_AUTO when fit to contents, minus pendingSheetState.
				if (targetState != BottomSheetBehavior.STATE_HIDDEN) {
					val sheetBehavior = activity.sheetBehavior
					val expected = if (sheetBehavior.isFitToContents)
						BottomSheetBehavior.PEEK_HEIGHT_AUTO
					else
						sheetBehavior.peekHeight
					bottomMargin = expected - activity.pendingSheetState
				}
				params.bottomMargin = bottomMargin
				sheetContainer.layoutParams = params
			}

			else -> {
				val draggable = value as Boolean
				activity.sheetBehavior.setDraggable(draggable)
			}
		}
	}
}
