/*
 * Hosts a download or share flow as a dialog fragment around a SharePresenter. The presenter is
 * built lazily from the "media_state" argument, with a media reader chosen by whether that media
 * is local. Callbacks such as DownloadCallbacks call the fragment's public methods to show a
 * file-type picker, a non-cancelable progress dialog with retry, or a notice about unsupported
 * videos. The resulting DownloadPermission goes out through onFileTypeSelected. releaseResources
 * closes every dialog and the fragment itself, and onDestroy clears the presenter's disposables.
 */
package app.gallery2

import Ob.DownloadDialogBinding
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import app.base.MvpView
import app.base.PresenterFragment
import androidx.activity.result.contract.ActivityResultContracts
import valletix.PhoneMediaRepository
import app.media3.MediaObjectRepository
import io.reactivex.rxjava3.core.Flowable
import app.sdk.QualaraSettings
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evrerex.oneleicaapp.R
import kotlinx.coroutines.flow.update
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

internal class DownloadDialogFragment : PresenterFragment<SharePresenter, DownloadDialogFragment>(),
    MvpView {

    companion object {

        /**
         * Reports the first value, in insertion order, that is AllowedDownload or
         * RestrictedDownload; with none, or no listener, nothing is reported. For example, values
         * [NotSupportedDownload, RestrictedDownload, AllowedDownload] report RestrictedDownload.
         */
        fun deliverFirstMatch(
            fragment: DownloadDialogFragment,
            map: LinkedHashMap<Long, DownloadPermission>
        ) {
            (
                    map.values.firstOrNull {
                        it == AllowedDownload || it == RestrictedDownload
                    }
                    )?.let {
                fragment.onFileTypeSelected?.invoke(it)
            }
        }
    }

    private var fileTypePicker: GallerySelectionDialog? = null

    var sheetDialog: BottomSheetDialog? = null

    var errorDialog: AlertDialog? = null
    var storageDialog: AlertDialog? = null
    private var progressDialog: AlertDialog? = null

    /**
     * Runs from onDismiss only after the presenter's isSharingStarted is set, as index 3 of
     * DownloadCallbacks does.
     */
    var onDismissCallback: (() -> Unit)? = null
    var onFileTypeSelected: ((DownloadPermission) -> Unit)? = null

    /** The phone's photos, as the phone gallery and its details read them. */
    private val shareSettings: PhoneMediaRepository by inject()

    private val downloadService: MediaObjectRepository by inject()

    private val featureFlags: QualaraSettings by inject()

    /**
     * Inflated on first use by showProgress or showTransferProgress; its root becomes the progress
     * dialog's view.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        DownloadDialogBinding.inflate(layoutInflater)
    }

    /**
     * Registered in a field initializer so it exists before the fragment starts, as
     * registerForActivityResult requires; the result goes to the presenter.
     */
    val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        viewModel.onPermissionResult(result)
    }

    /** Built once, from the arguments, when the fragment first asks for its presenter. */
    private val presenter: SharePresenter by lazy(LazyThreadSafetyMode.NONE) { createPresenter() }

    override fun getViewModel(): SharePresenter = presenter

    fun createPresenter(): SharePresenter {
        // Uses the typed getSerializable where supported and the deprecated untyped form
        // otherwise; a missing argument ends in IllegalArgumentException.
        val mediaState = if (featureFlags.supportsTypedParcelables()) {
            arguments?.getSerializable("media_state", DownloadShareMediaState::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getSerializable("media_state") as? DownloadShareMediaState
        } ?: throw IllegalArgumentException(
            "Required arguments are not provided, use " +
                    "getDownloadInstance/getShareInstance"
        )
        // Local media reads from the phone's photos; otherwise from the connected camera's media.
        val reader = if (mediaState.isLocal) {
            Flowable.just(shareSettings)
        } else {
            Flowable.just(downloadService)
        }
        // Lazy injection: the presenter is resolved when it is read on the return line, with the
        // media state and reader as its parameters.
        val viewModel: SharePresenter by inject {
            parametersOf(mediaState, reader)
        }
        return viewModel
    }

    fun releaseResources() {
        // Does nothing once the fragment is detached, so a second call after dismissal has no
        // effect.
        if (isAdded) {
            dismissDialogs()
            dismiss()
        }
    }

    fun dismissDialogs() {
        // A picker not yet added keeps its reference, so pickFileTypes updates it rather than
        // showing a second one. Called from onStop too, after the picker's state may be saved.
        fileTypePicker?.let {
            if (it.isAdded) {
                fileTypePicker?.dismissAllowingStateLoss()
                fileTypePicker = null
            }
        }
        sheetDialog?.dismiss()
        progressDialog?.dismiss()
        storageDialog?.dismiss()
        errorDialog?.dismiss()
    }

    internal fun pickFileTypes(photoFileType: ContentMarker, allowVideos: Boolean) {
        // If a picker exists, only its contentState changes to the new type and allowVideos is
        // ignored. Otherwise a new picker is made, kept and shown; its first callback ends the
        // whole fragment and its second passes the chosen types to the presenter.
        fileTypePicker?.contentState?.update { photoFileType } ?: GallerySelectionDialog(
            allowVideos, photoFileType, { releaseResources() }, viewModel::onFileTypesChosen
        ).apply {
            fileTypePicker = this
            show(this@DownloadDialogFragment.childFragmentManager, "FileTypePickerBottomSheetDialog")
        }
    }

    fun showProgress(show: Boolean) {
        binding.run {
            // True shows only the loading bar; false switches to the progress bar that
            // showTransferProgress fills, for example 40 for 40 percent.
            if (show) {
                loadingBar.isVisible = true
                progressBar.isVisible = false
            } else {
                loadingBar.isVisible = false
                progressBar.isVisible = true
            }
            // Retries: loading starts again from the stage it stopped at.
            button.setOnClickListener { viewModel.loadDownloadRequests() }

            (progressDialog
                ?: AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme_ProgressView)
                    // Back on it ends the share too: a failed share has no other way out.
                    .setView(root).setOnCancelListener { releaseResources() }.create().apply { setCanceledOnTouchOutside(false) }
                    ).apply {
                    if (!isShowing) {
                        show()
                    }
                    progressDialog = this

            }
        }
        // Once progress appears, the fragment itself can no longer be cancelled.
        isCancelable = false
    }

    /** The progress bar shows the mean progress of the downloads, in percent. */
    fun showTransferProgress(percent: Int) {
        binding.progressBar.progress = percent
    }

    fun showNotSupportedDialog(
        notSupportedDownloads: LinkedHashMap<Long, DownloadPermission>
    ) {
        // Confirming reports NotSupportedDownload, and the dismissal that follows then reports the
        // first allowed or restricted entry as well, so one confirmation can report twice.
        if (notSupportedDownloads.containsValue(NotSupportedDownload)) {
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.videos_not_supported)
                .setMessage(R.string.videos_not_supported_message)
                .setPositiveButton(R.string.confirm) { _, _ ->
                    onFileTypeSelected?.invoke(NotSupportedDownload)
                }
                .setOnDismissListener {
                    deliverFirstMatch(this, notSupportedDownloads)
                }
                .show()
        } else {
            deliverFirstMatch(this, notSupportedDownloads)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A dim amount of zero leaves the screen behind the dialog undimmed.
        dialog?.window?.setDimAmount(0f)
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the presenter's disposables once the fragment is destroyed.
        viewModel.disposables.clear()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (viewModel.isSharingStarted) {
            onDismissCallback?.invoke()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Asks for window insets to be dispatched again once the view exists.
        ViewCompat.requestApplyInsets(view.rootView)
    }
}
