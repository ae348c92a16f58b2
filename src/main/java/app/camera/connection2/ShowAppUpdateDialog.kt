/*
 * Shows a dialog saying an app update is required, with a positive and a negative button, which a
 * touch outside the dialog does not cancel. When the dialog is dismissed, the fragment's camera
 * status drops its connection and the camera image animation restarts, looping without end.
 */
package app.camera.connection2

import android.animation.ValueAnimator
import android.content.DialogInterface
import app.connection.ui.AppUpdateButtonListener
import app.connection.ui.AppUpdateDialogBuilder

object ShowAppUpdateDialog : UiEventCallback<RecentConnectionsFragment> {
    override fun invoke(view: RecentConnectionsFragment) {
        val context = view.requireContext()
        val dialog = AppUpdateDialogBuilder(context, 0)
        dialog.setMessage(context.getString(R.string.Connection_AppUpdateRequired__Message))
        // Both button listeners take the same dialog and differ only in their index, 0 for
        // positive and 1 for negative.
        dialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(2132017965),
            AppUpdateButtonListener(dialog, 0),
        )
        dialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(2132017926),
            AppUpdateButtonListener(dialog, 1),
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.create()
        // Does nothing when the fragment has no camera status or that status has no binding.
        dialog.onDismiss = {
            view.cameraStatus?.let { currentViewState ->
                currentViewState.connection = null
                currentViewState.binding?.let { binding ->
                    binding.cameraImage.repeatCount = ValueAnimator.INFINITE
                    binding.cameraImage.play()
                    binding.cameraImage.playAnimation()
                }
            }
        }
        dialog.show()
    }
}
