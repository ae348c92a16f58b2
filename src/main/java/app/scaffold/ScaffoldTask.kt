package app.scaffold

import android.content.DialogInterface
import app.camera.settings2.DialogClickListener
import app.connection.ui.ConnectionDialog
import com.evrerex.oneleicaapp.scaffold.R
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

/**
 * Runnable that picks its work by kind. Kinds 0, 1 and 2 snap the sheet's slide offset (1, once a
 * new camera gallery is shown, also chooses the content again), and any kind above 3 shows the
 * stale connection dialog.
 */
class ScaffoldTask(val activity: ScaffoldActivity, val kind: Int) : Runnable {

	override fun run() {
		val activity = activity
		when (kind) {
			0 -> {
				// Snaps the slide offset to the sheet's resting value: 1 when expanded, otherwise
				// 0.
				activity.updateSlideOffset(if (activity.isSheetExpanded()) 1f else 0f)
			}

			1 -> {
				activity.updateSlideOffset(if (activity.isSheetExpanded()) 1f else 0f)
				// The gallery just shown: the content is chosen again, which binds its Disconnect to
				// the presenter in place of the new gallery's finish.
				(activity.presenterHolder.presenter as ScaffoldPresenter).refreshContent()
			}

			2 -> {
				activity.updateSlideOffset(if (activity.isSheetExpanded()) 1f else 0f)
			}

			3 -> {
				// Both disposables are kept on the activity.
				activity.disposable = activity.actionDispatcher.sheetState
					.subscribe(ScaffoldConsumer(activity, 0))
				activity.secondaryDisposable = activity.actionDispatcher.sheetEnabled
					.subscribe(ScaffoldConsumer(activity, 1))
			}

			else -> {
				val dialog = ConnectionDialog(activity, 0)
				dialog.setMessage(activity.getString(R.string.stale_connection_message))
				dialog.setButton(
					DialogInterface.BUTTON_POSITIVE,
					activity.getString(R.string.okay),
					DialogClickListener(0)
				)
				// A tap outside does not dismiss the dialog, which keeps the OK button as the way
				// out.
				dialog.setCanceledOnTouchOutside(false)
				dialog.create()
				dialog.dismissListener = ScaffoldDismissListener(activity, 2)
				// The dialog is always built, but it is shown only while the activity is not
				// finishing.
				if (!activity.isFinishing) {
					dialog.show()
				}
			}
		}
	}
}
