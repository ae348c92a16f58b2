/*
 * Routes clicks on the firmware update screen's buttons to the activity, and the integer action
 * fixed at construction picks the branch. Download and update clicks wrap the view's ButtonTag in
 * a TagAction. Close and done clicks dispatch DismissAction and then finish the activity with a
 * result. The instructions link starts another activity. UiStateObserver creates these listeners
 * with codes 0, 1, 2, 3 and 5.
 */
package app.firmwareupdate

import android.app.Activity
import android.content.Intent
import android.view.View
import app.instructions.ResetFiltersClicked
import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity
import firmware.download.ButtonTag
import firmware.download.DismissAction
import firmware.download.TagAction
import java.io.Serializable

class ButtonClickListener(
    private val activity: FirmwareUpdateActivity,
    private val action: Int,
) :
    View.OnClickListener {

    override fun onClick(view: View) {

        when (action) {
            // Download button
            0 -> {
                activity.log("User clicked on download button")
                // The view's tag must be a ButtonTag, or the cast throws. UiStateObserver sets the
                // tag to ButtonTag.DOWNLOAD before it attaches this listener.
                activity.dispatchAction(TagAction(view.tag as ButtonTag))
            }

            // Close button on the done screen
            2 -> {
                activity.log("User clicked on close button")
                // DismissAction is dispatched first, then the activity finishes with RESULT_OK.
                // The done button (code 3) does exactly the same.
                activity.dispatchAction(DismissAction)
                activity.finishWithResult(Activity.RESULT_OK)
            }

            // Close button that cancels the update
            4 -> {
                activity.log("User clicked on close button")
                activity.dispatchAction(DismissAction)
                // This is the same as the close case above except that the result is
                // RESULT_CANCELED, so the caller can tell a cancelled update from a finished one.
                activity.finishWithResult(Activity.RESULT_CANCELED)
            }

            // Done button
            3 -> {
                activity.log("User clicked on done button")
                activity.dispatchAction(DismissAction)
                activity.finishWithResult(Activity.RESULT_OK)
            }

            // Link to the update-done instructions
            1 -> {
                activity.log("User opened update done instructions")
                // Uses the view model's currentAction when it is non-null and otherwise falls back
                // to getCameraInfo(). In both cases only its model is read below.
                val camera = activity.viewModel.currentAction ?: activity.getCameraInfo()
                val event = ResetFiltersClicked.FIRMWARE_UPDATE_DONE_INSTRUCTION
                // The target activity is named by a class-name string, so a wrong name only fails
                // at runtime, when startActivity throws ActivityNotFoundException.
                activity.startActivity(
                    Intent().setClassName(activity, "com.evrerex.feature.instructions.InstructionActivity").apply {
                        putExtra("camera_model", camera.model)
                        putExtra("instruction_type", event)
                        // The event extra is deliberately null, and the cast selects the
                        // Serializable overload of putExtra.
                        putExtra("event", null as Serializable?)
                    })
            }

            // Update button
            else -> {
                activity.log("User clicked on update button")
                // Reached for any code not matched above. UiStateObserver uses code 5 here, with
                // the tag ButtonTag.UPDATE.
                activity.dispatchAction(TagAction(view.tag as ButtonTag))
            }
        }
    }
}
