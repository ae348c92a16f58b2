/*
 * Receives the results of system prompts launched from the details activity. Kind 0 handles the
 * delete-permission prompt: it sends a success or denial analytics event, empties the presenter's
 * pending deletions in both cases and then resets the tracker. Other kinds handle the
 * write-permission prompt, report the outcome as an analytics event and run the stored connection
 * handler only when access was granted.
 */
package app.valletix

import analytics4.AnalyticsEvent
import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity

class PermissionResultCallback(
    private val activity: ValleTixDetailsActivity,
    private val kind: Int
) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val presenter = activity.presenterHolder.presenter as ValleTixPresenter
                // Only RESULT_OK counts as granted, so a cancel or any other result code is
                // treated as a denial.
                val isGranted = result.resultCode == Activity.RESULT_OK
                val pendingDeletions = presenter.pendingDeletions
                val processTracker = presenter.processTracker
                if (isGranted) {
                    presenter.cameraRepository.sendAnalyticsEvent(
                        processTracker.successEvent(presenter.getAnalyticsParams())
                    )
                    pendingDeletions.clear()
                } else {
                    presenter.cameraRepository.sendAnalyticsEvent(
                        processTracker.failWithError(Error("Delete Photo Permission Denied"), presenter.getAnalyticsParams())
                    )
                    pendingDeletions.clear()
                }
                processTracker.reset()
            }
            else -> {
                val presenter = activity.presenterHolder.presenter as ValleTixPresenter
                val isGranted = result.resultCode == Activity.RESULT_OK
                vh.d_2.a.m("Write permission isGranted: $isGranted")
                val params = mapOf("hasWriteAccess" to isGranted)
                presenter.cameraRepository.sendAnalyticsEvent(AnalyticsEvent("Write Permission Requested", params))
                if (isGranted) {
                    // connectionHandler is set from WriteAccessRequired.onGranted in
                    // WriteAccessCollector, and the safe call makes a result with no stored
                    // handler do nothing.
                    presenter.connectionHandler?.invoke()
                }
            }
        }
    }
}
