/*
 * Renders the firmware update screen from values emitted to an RxJava Consumer. The action fixed
 * at construction says which stream the value comes from, and therefore what type it is cast to: 1
 * for FirmwareInfo, 2 for the bottom-bar UpdateState, 0 for a DownloadError, and anything else for
 * the done screen. Every branch writes straight into the activity's view binding, so emissions
 * must arrive on the main thread. The buttons and dialogs built here send clicks back through
 * ButtonClickListener and FirmwareActivityAction, each created with its own integer code. A value
 * of the wrong type for the observer's action throws ClassCastException.
 */
package app.firmwareupdate

import androidx.core.view.isVisible
import io.reactivex.rxjava3.functions.Consumer
import app.recycler.ViewState
import camera.CameraModel
import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity
import firmware.FirmwareInfo
import firmware.download.ButtonTag
import firmware.download.DownloadConnectionError
import firmware.download.DownloadError
import firmware.download.DownloadErrorWithMessage
import firmware.download.DownloadErrorWithOption
import firmware.download.DownloadStorageError
import firmware.download.FirmwareDownloadViaMeteredConnection

/**
 * Holds only the activity and the action code. All screen state lives in the activity's binding
 * and adapter, and each emission overwrites the views it touches.
 */
class UiStateObserver(
    private val activity: FirmwareUpdateActivity,
    private val action: Int,
) : Consumer<Any> {
    override fun accept(value: Any) {
        when (action) {
            // Firmware info
            1 -> {
                val state = value as FirmwareInfo
                with(activity.binding) {
                    // Swaps the loading animation for the scrolling details and the bottom bar,
                    // which is what first makes the update details visible.
                    animation.isVisible = false
                    scrollView.isVisible = true
                    toolbar.container.isVisible = true

                    // versionNumber fills the placeholder in the title string.
                    title.text = activity.getString(R.string.firmware_update_available_title, state.versionNumber)
                    subtitle.apply {
                        // The text is set only when a range exists. With no range, the old text
                        // stays in place but the view is hidden just below.
                        state.installDurationRange?.let {
                            text = activity.getString(R.string.firmware_update_install_time, it.min, it.max)
                        }
                        isVisible = state.installDurationRange != null
                    }
                    // The activity's adapter must be a DetailsAdapter. submitList hands the
                    // feature list to it for diffing.
                    val adapter = activity.adapter as DetailsAdapter
                    adapter.submitList(state.features)
                }
            }

            // Bottom view state
            2 -> {
                // Every branch below sets the visibility of all four bottom-bar views (button,
                // progress bar, animation and message), so nothing from an earlier state stays on
                // screen.
                when (val it = value as UpdateState) {
                    // While the app is connecting, only the animation and a connecting message are
                    // shown.
                    ConnectionState -> {
                        activity.binding.toolbar.apply {
                            button.isVisible = false
                            progressBar.isVisible = false
                            animation.isVisible = true
                            message.apply {
                                isVisible = true
                                text = activity.getString(R.string.firmware_update_connection_to_camera)
                            }
                        }
                    }

                    // Offers the update button. Its tag UPDATE and listener code 5 land in
                    // ButtonClickListener's fallback branch, which dispatches a TagAction.
                    PrintSession -> {
                        activity.binding.toolbar.apply {
                            message.isVisible = false
                            progressBar.isVisible = false
                            animation.isVisible = false
                            button.apply {
                                isVisible = true
                                text = activity.getString(R.string.firmware_update_update_button_text)
                                tag = ButtonTag.UPDATE
                                setOnClickListener(ButtonClickListener(activity, 5))
                            }
                        }
                    }

                    // Offers the download button, with tag DOWNLOAD and listener code 0.
                    WarningType -> {
                        activity.binding.toolbar.apply {
                            message.isVisible = false
                            progressBar.isVisible = false
                            animation.isVisible = false
                            button.apply {
                                isVisible = true
                                text = activity.getString(R.string.button_download)
                                tag = ButtonTag.DOWNLOAD
                                setOnClickListener(
                                    ButtonClickListener(activity, 0)
                                )
                            }
                        }
                    }

                    is Downloading -> {
                        // Downloading and Transferring differ only in where the message text comes
                        // from.
                        activity.binding.toolbar.apply {
                            button.isVisible = false
                            animation.isVisible = false
                            progressBar.apply{
                                isVisible = true
                                // The progress is copied unchanged from the state, so it must use
                                // the same scale as the bar's maximum.
                                progress = it.progress
                            }
                            message.apply {
                                isVisible = true
                                text = activity.getString(R.string.firmware_update_downloading)
                            }
                        }
                    }

                    is Transferring -> {
                        activity.binding.toolbar.apply {
                            button.isVisible = false
                            animation.isVisible = false
                            progressBar.apply {
                                isVisible = true
                                progress = it.progress
                            }
                            message.apply {
                                isVisible = true
                                // The text comes from the state's title resource id, so it varies
                                // with the state rather than being fixed.
                                text = activity.getString(it.title)
                            }
                        }
                    }

                    is RestartingCamera -> {
                        activity.binding.toolbar.apply {
                            button.isVisible = false
                            animation.isVisible = false
                            progressBar.apply {
                                isVisible = true
                                // Restarting carries no progress value of its own, so the bar is
                                // held at a fixed 98.
                                progress = 98
                            }
                            message.apply {
                                isVisible = true
                                text = activity.getString(R.string.firmware_install_title)
                            }
                        }
                    }
                }
            }

            // Download errors
            0 -> {
                // Every error is logged before its dialog is built. Each dialog button is a
                // FirmwareActivityAction whose integer code selects what the click does.
                val error = value as DownloadError
                activity.log("Show error message for error: $error")

                when (error) {
                    is DownloadConnectionError -> {
                        with(activity) {
                            // Hide the animation before showing the dialog
                            binding.animation.isVisible = false
                            // This dialog has a single positive OK button, with code 2.
                            ViewState(this).apply {
                                setTitle(R.string.error_dialog_title_no_download_connection)
                                setMessage(R.string.error_dialog_info_no_download_connection)
                                setPositiveAction(FirmwareActivityAction(activity, 2), R.string.dialog_action_ok)
                                show()
                            }
                        }
                    }
                    is DownloadStorageError -> {
                        with(activity) {
                            // Storage errors offer try again (code 7) and close (code 8).
                            ViewState(this).apply {
                                setTitle(R.string.error_dialog_title_no_download_storage_space)
                                setMessage(R.string.error_dialog_info_no_download_storage_space)
                                setPositiveAction(
                                    FirmwareActivityAction(activity, 7),
                                    R.string.dialog_action_try_again
                                )
                                setNegativeAction(
                                    FirmwareActivityAction(activity, 8),
                                    R.string.dialog_action_close
                                )
                                show()
                            }
                        }
                    }
                    is DownloadErrorWithMessage -> {
                        with(activity) {
                            ViewState(this).apply {
                                // The title and message come from the error itself rather than
                                // from fixed resources; codes 3 and 4 back try again and close.
                                setTitle(error.title)
                                setMessage(error.message)
                                val positiveText = R.string.dialog_action_try_again
                                val negativeText = R.string.dialog_action_close
                                setPositiveAction(
                                    FirmwareActivityAction(activity, 3),
                                    positiveText
                                )
                                setNegativeAction(
                                    FirmwareActivityAction(activity, 4),
                                    negativeText
                                )
                                show()
                            }
                        }
                    }
                    is DownloadErrorWithOption -> {
                        with(activity) {
                            ViewState(this).apply {
                                setTitle(error.title)
                                setMessage(error.message)
                                val canRetry = error.canRetry
                                // The retry button exists only when canRetry is true. For example,
                                // canRetry false gives one negative button labelled OK (code 6),
                                // while true gives try again (code 5) plus close (code 6).
                                if (canRetry) {
                                    setPositiveAction(
                                        FirmwareActivityAction(activity, 5),
                                        R.string.dialog_action_try_again
                                    )
                                }
                                val negativeText = if (canRetry) R.string.dialog_action_close
                                else R.string.dialog_action_ok
                                setNegativeAction(
                                    FirmwareActivityAction(activity, 6),
                                    negativeText
                                )
                                show()
                            }
                        }
                    }
                    is FirmwareDownloadViaMeteredConnection -> {
                        with(activity) {
                            ViewState(this).apply {
                                setTitle(R.string.firmware_download_metered_connection_title)
                                // The message is assigned as a formatted string because dataSize
                                // has to be inserted into the resource text.
                                message = getString(R.string.firmware_download_metered_connection_message, error.dataSize)
                                // The positive button is labelled download (code 0) and the
                                // negative one cancel (code 1).
                                setPositiveAction(FirmwareActivityAction(activity, 0), R.string.button_download)
                                setNegativeAction(FirmwareActivityAction(activity, 1), R.string.dialog_action_cancel)
                                show()
                            }
                        }
                    }
                }
            }

            // Update done screen
            else -> {
                // The cast only checks the value's type; the screen itself is built from
                // activity.getCameraInfo().
                value as FirmwareUpdateViewState

                // Hides the details and the bottom bar and then shows the header, so the done
                // screen replaces the whole update view.
                with(activity.binding) {
                    scrollView.isVisible = false
                    toolbar.container.isVisible = false
                    val camera = activity.getCameraInfo()

                    // The single model compared throughout this branch gets its own top-view icon,
                    // title and button text, and every other model shares the alternative.
                    header.icon.setImageResource(
                        if (camera.model == CameraModel.LEICA_M11_D) R.drawable.ic_m11d_camera_top
                        else R.drawable.ic_m11p_camera_top
                    )

                    val titleId = if (camera.model == CameraModel.LEICA_M11_D) R.string.firmware_update_done_title
                    else R.string.firmware_update_done_title_other_cameras
                    header.title.text = activity.getString(titleId)

                    // The subtitle is chosen by the position of the camera model in its enum
                    val subtitleId: Int? = when (camera.model.ordinal) {
                        16 -> R.string.firmware_update_done_title_subtitle
                        21, 22, 23, 30, 31 ->
                            R.string.firmware_update_done_title_subtitle_include_restart

                        // A null id leaves the subtitle empty. For example, ordinal 33 yields
                        // null, getString is skipped, and the text is set to an empty string.
                        33 -> null
                        else -> R.string.firmware_update_done_title_subtitle_include_reconnect_wifi
                    }
                    val subtitle = subtitleId?.let { activity.getString(it) }
                    header.subtitle.text = subtitle ?: ""

                    // That same model gets the restart label, and every other model gets OK.
                    val positiveButtonTextId =
                        if (camera.model == CameraModel.LEICA_M11_D) R.string.firmware_update_restart_button else R.string.dialog_action_ok
                    header.actionButton.text = activity.getString(positiveButtonTextId)

                    header.container.isVisible = true

                    // The instructions link is shown and given listener code 1 only for that
                    // model. For other models it is hidden and no listener is set here.
                    header.link.isVisible = camera.model == CameraModel.LEICA_M11_D
                    if (camera.model == CameraModel.LEICA_M11_D) header.link.setOnClickListener(
                        ButtonClickListener(activity, 1)
                    )

                    // The close icon (code 2) and the action button (code 3) both end up
                    // dispatching DismissAction and finishing with RESULT_OK in
                    // ButtonClickListener.
                    icon.setOnClickListener(
                        ButtonClickListener(activity, 2)
                    )
                    header.actionButton.setOnClickListener(
                        ButtonClickListener(activity, 3)
                    )
                }
                // Logged only once the whole header has been built.
                activity.log("Done screen shown.")
            }
        }
    }
}
