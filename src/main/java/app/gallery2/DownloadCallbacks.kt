/*
 * Dispatches one of several reactions for a SharePresenter by a fixed index, so one function type
 * can serve as the handler for results, errors and view steps. Indexes 2 and the default expect
 * the DownloadDialogFragment as input, while 1 and 3 expect data. Index 4 sorts errors: two known
 * kinds become new callbacks with indexes 5 and 6, which set a view state. Index 3 marks sharing
 * as started, which the fragment's onDismiss checks later.
 */
package app.gallery2

import android.net.Uri
import androidx.appcompat.app.AlertDialog
import app.ble.ShareDeliveryAction
import app.camera.util.deliverToView
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.file.MissingPermissionError
import com.evrerex.oneleicaapp.gallery.download.NotEnoughSpaceException
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException

internal class DownloadCallbacks(
    private val viewModel: SharePresenter,
    private val index: Int
) : (Any) -> Unit {
    override fun invoke(input: Any) {
        // Indexes 0, 5 and 6 ignore the input; the others cast it, and an input of the wrong type
        // fails with ClassCastException.
        when (index) {
            0 -> viewModel.loadDownloadRequests()

            1 -> {
                @Suppress("UNCHECKED_CAST")
                viewModel.videoSizes = input as Map<Int, Long>
                viewModel.loadDownloadRequests()
            }
            2 -> (input as DownloadDialogFragment).apply {
                showNotSupportedDialog(viewModel.pendingSelections)
            }
            3 -> {
                // Set before delivery so that DownloadDialogFragment.onDismiss later runs its
                // onDismissCallback.
                viewModel.isSharingStarted = true

                viewModel.analytics.trackShare()
                @Suppress("UNCHECKED_CAST")
                viewModel.deliverToView(ShareDeliveryAction(input as List<Uri>))
            }
            4 -> {
                when (input) {
                    is NotEnoughSpaceException -> viewModel.deliverToView(
                        DownloadCallbacks(viewModel, 5)
                    )
                    is MissingPermissionError -> viewModel.deliverToView(
                        DownloadCallbacks(viewModel, 6)
                    )
                    else -> throw OnErrorNotImplementedException(input as Throwable)
                }
            }
            5 -> viewModel.setViewState(DownloadAssistantViewModel, false)
            6 -> viewModel.setViewState(PermissionMissing, false)
            else -> (input as DownloadDialogFragment).apply {
                if (viewModel.pendingSelections.isNotEmpty()) {
                    showNotSupportedDialog(viewModel.pendingSelections)
                } else {
                    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                        .setTitle(R.string.photostream_cancel_title)
                        .setMessage(R.string.photostream_cancel_message)
                        .setPositiveButton(R.string.confirm) { _, _ ->
                            releaseResources()
                        }
                        .setOnDismissListener {
                            // Closing without confirming ends the fragment only while download
                            // requests exist; with none, just this dialog closes.
                            if (viewModel.downloadRequests.isNotEmpty()) {
                                releaseResources()
                            }
                        }
                        .show()
                }
            }
        }
    }
}
