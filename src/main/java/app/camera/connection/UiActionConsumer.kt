/*
 * Bundles many unrelated reactive side effects into one Consumer: kind picks the branch, and
 * target supplies the object that branch acts on, cast to the type it expects. Only some branches
 * use the emitted value t; the others ignore it and just log, update UI or fire an action. A
 * mismatched kind and target, or an unexpected emission type, fails with ClassCastException at the
 * cast. Kinds 0 to 28 each have their own branch, and any other kind logs a Bluetooth camera
 * connection.
 */
package app.camera.connection

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.evrerex.firmwaredownload.model.UpdatableFirmware
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

class UiActionConsumer(
    val kind: Int,
    val target: Any?
) : Consumer<Any?> {

    /**
     * Shortcut for kind 27, which pushes a new TimeoutOperation into the trigger's timer on each
     * emission.
     */
    constructor(trigger: DelayedTrigger) : this(27, trigger)

    override fun accept(t: Any?) {
        when (kind) {
            0 -> {
                val camera = t as NetworkCameraInfo
                // Logs the emitted camera next to the metadata it was matched against.
                AppLogger.instance.info("first discovered camera: " + camera + " which matches " + (target as CameraMetaInfo))
            }
            1 -> (target as AddCameraFlowPresenter).showProgress(true)
            // The message only records whether the target runner was null; the runner itself is
            // not invoked.
            2 -> AppLogger.instance.info("Stopping LiveView " + (if ((target as TaskRunner?) == null) "without" else "with") + " doAfterStop")
            3 -> AppLogger.instance.info("CameraConnection: Start connecting to " + (target as app.addcamera.CameraConnectionAction).selectedCamera.name)
            4 -> {
                val dialog = (target as SettingsPresenter).attachedView() as SettingsDialogFragment
                val container = dialog.sheetActionsContainer()
                // Clearing first stops repeated emissions from stacking tile layouts in the
                // container.
                container.removeAllViews()
                // attachToRoot is false, so the inflated view has no parent yet and the addView
                // below is its only attachment.
                val tileViews = dialog.inflater.inflate(
                    R.layout.settings_preview_tile_views,
                    container,
                    false
                )
                container.addView(tileViews)
                // the root of the tile layout is a FrameLayout
                tileViews as FrameLayout
                dialog.expandSheet()
                dialog.viewModel.connectivity.triggerInternetConnectionRequestIfReconnected()
            }

            5 -> (target as Action).run()
            // Marks the connection as in progress by emitting true on the connecting subject.
            6 -> (target as ConnectedCameraPublisher).connectionState.connecting.onNext(true)
            7 -> {
                val sheetState = t as SheetState
                // Dragging is turned off while the sheet is expanded, expanded non-draggable or
                // anchored, and turned on in every other state.
                val contains = listOf(
                    SheetState.EXPANDED,
                    SheetState.EXPANDED_NON_DRAGGABLE,
                    SheetState.ANCHORED
                ).contains(sheetState)
                val companion = RecentConnectionsFragment.Companion
                (target as RecentConnectionsFragment).binding.sheetLayout.isDraggingEnabled = contains.not()
            }
            8 -> {
                val error = t as Throwable
                // toEvent may return null, and then nothing is logged; otherwise the connector's
                // result sender logs the event.
                val event = ErrorEventMapper.toEvent(ConnectionFailure(error))
                event?.let((target as CameraWifiConnector).resultSender::logEvent)
            }
            9 -> {
                val activeConnection = t as ActiveConnection
                // Only a CameraConnected state enqueues the connected-camera property, and every
                // other state is ignored; all four keys are sent with null values.
                if (activeConnection is CameraConnected) (target as ScaffoldPresenter).analyticsTracker.enqueueSetting(
                    MapUserProperty(
                        "connected-camera", mapOf(
                            "cameraName" to null,
                            "family" to null,
                            "firmwareVersion" to null,
                            "locationLogging" to null
                        )
                    )
                )
            }
            10 -> {
                val pair = t as Pair<*, *>
                val firstValue = pair.first as Boolean
                val booleanValue = pair.second as Boolean
                // The pair's first and second booleans pass straight into the dispatcher, with a
                // fixed third argument of 1.
                val action = ViewActionDispatcher(firstValue, booleanValue, 1)

                sendViewAction(target as MainHeaderPresenter, action)
            }
            // Passes the value unchanged to the target function and discards its result.
            11 -> (target as Function1<Any?, Any>).invoke(t)
            12 -> LogHelper.log((target as CameraDependencies).logger,tag = "RemoteWakeupConnectionUsecase",message = "Waking up camera...")
            13 -> {
                val disableIcon = t as Boolean
                val holder = (target as DetailsPresenter).viewState as StateHolder
                val current = holder.getValue() as DetailsViewState
                // The flag means disabled, so true from upstream sets iconEnabled to false; copy
                // keeps every other field of the current state.
                holder.onNext(current.copy(iconEnabled = !disableIcon))
            }

            14 -> {
                val downloadState = t as DownloadState
                // Idle means neither queued nor downloading. An idle state emits
                // DownloadIconState(true), and a queued or in-progress download emits false.
                val idle = (downloadState is QueuedDownload).not() && downloadState !is DownloadingProgress
                val attribute = target as Attribute
                if (idle) {
                    val holder = attribute.iconState as StateHolder
                    val current = holder.getValue() as DownloadIconState
                    holder.onNext(DownloadIconState(true))
                } else {
                    val holder = attribute.iconState as StateHolder
                    val current = holder.getValue() as DownloadIconState
                    holder.onNext(DownloadIconState(false))
                }
            }

            15 -> {
                val disableIcon = t as Boolean
                val holder = (target as ShareIconPresenter).iconState as StateHolder
                val current = holder.getValue() as ShareIconState
                val enabled = disableIcon.not()
                // Emits a fresh state with the inverted flag, so true from upstream gives
                // ShareIconState(false).
                holder.onNext(ShareIconState(enabled))
            }
            // Only logs that the scan-stop timer is starting; the timeout value shown is read from
            // ScanConfig.
            16 -> LogHelper.log((target as ScanManager).logger,tag = "ScanManager",message = "Starting ${ScanConfig.SCAN_TIMEOUT} timer for stopping scan\u2026")
            17 -> (target as ViewActionDispatcher).invoke(t)
            18 -> {
                val downloadState = t as DownloadState
                val downloading = downloadState is DownloadingProgress
                val viewModel = target as PairingViewModel
                if (downloading) {
                    // With no dialog attached, progress updates are dropped.
                    val dialog = viewModel.dialog as ProgressDialogFragment?
                    if (dialog != null) {
                        // progress is multiplied by 100 and truncated, so 0.427 becomes 42. A
                        // result of 0 shows the bar as indeterminate instead of empty.
                        val percent = ((downloadState as DownloadingProgress).progress * 100).toInt()
                        val progressBar = dialog.lazyBinding.value.progressBar
                        progressBar.isIndeterminate = percent == 0
                        progressBar.progress = percent
                    }
                } else if (downloadState is NoProgressState) {
                    // Only NoProgressState reaches the dialog here; other states that are not
                    // downloading leave it alone.
                    val dialog = viewModel.dialog as ProgressDialogFragment?
                    dialog?.t()
                }
            }

            19 -> {
                // Resets the EXIF panel to its loading state: the indicator is shown, the details
                // are hidden, the texts become placeholder dashes and all four exposure states
                // receive NO_DATA.
                val holder = target as MediaContentViewHolder
                val loadingIndicator: View = holder.binding.exifLoadingIndicator
                loadingIndicator.setVisibility(0)
                val exifInfo = holder.binding.exifInfo
                val exifRoot: View = exifInfo.root
                exifRoot.setVisibility(8)
                (exifInfo.captureSettingsText as TextView).setText("--")
                exifInfo.lensText.setText("--")
                val locationText = exifInfo.locationText as TextView
                // Clearing the drawables and the click listener removes any location icon and
                // action left over from earlier data.
                locationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                locationText.setText("--")
                locationText.setOnClickListener(null)
                val noData = ExifValueState.NO_DATA
                holder.apertureState.accept(noData)
                holder.shutterSpeedState.accept(noData)
                holder.isoState.accept(noData)
                holder.exposureCompensationState.accept(noData)
            }
            20 -> {
                val thumbnail = t as Thumbnail
                val companion = PhotoNotificationFragment.Companion
                val fragment = target as PhotoNotificationFragment
                fragment.binding.thumbnailImage.visibility = 0
                // The view is made visible and shows a loading state while Glide fetches the
                // thumbnail source, resized to 96 by 96 and shown with a cross-fade.
                fragment.binding.thumbnailImage.showLoading()
                Glide.with(fragment)
                    .load(thumbnail.source)
                    .override(96, 96)
                    .transition(DrawableTransitionOptions.withCrossFade(25))
                    .into(fragment.binding.thumbnailImage)
            }
            21 -> {
                val firmwares = t as List<UpdatableFirmware>
                val presenter = target as FirmwareSearchPresenter
                val cache = presenter.firmwareCache
                for (firmware in firmwares) {
                    // If a device id appears twice, the cache keeps the later firmware, while the
                    // published id list keeps both entries.
                    cache.firmwaresByDeviceId[firmware.deviceId] = firmware
                }
                val deviceIds = firmwares.map { it.deviceId }
                // The cache is filled before the ids are emitted, so subscribers that react at
                // once can look up each id.
                presenter.availableDeviceIds.onNext(deviceIds)
            }

            // Sets the shared flag so the enclosing code can tell that this emission happened.
            22 -> (target as Ref.BooleanRef).element = true
            23 -> AppLogger.instance.debug("CameraConnection: Start connecting to " + (target as Camera).model)
            24 -> LogHelper.log((target as ProprietaryConnector).logger(),tag = "ProprietaryConnector",message = "Sending auth request")
            // Each emitted deletion action replaces the presenter's current selection state.
            25 -> (target as GalleryPresenter).selectionState = t as MediaDeletionAction
            26 -> {
                val sheetState = t as SheetState
                val contains = listOf(
                    SheetState.EXPANDED,
                    SheetState.EXPANDED_NON_DRAGGABLE,
                    SheetState.ANCHORED
                ).contains(sheetState)
                val companion = CameraGalleryFragment.Companion
                (target as CameraGalleryFragment).binding.sheetLayout.isDraggingEnabled = contains.not()
            }
            // Each emission pushes a new TimeoutOperation on the computation scheduler into the
            // timer subject.
            27 -> (target as DelayedTrigger).timer.onNext(TimeoutOperation(20L, Schedulers.computation()))
            28 -> {
                val pair = t as Pair<*, *>
                val destination = pair.first as String
                val mediaInfo = pair.second as DownloadMediaInfo
                val downloader = target as MediaDownloader
                val fileName = mediaInfo.fileName
                // Media with no file name is skipped; otherwise the file is saved under its media
                // id at the pair's destination path.
                if (fileName != null) downloader.fileStore.save(mediaInfo.mediaId, fileName, destination)
            }
            else -> AppLogger.instance.info("Connecting to " + (target as BluetoothCamera).name)
        }
    }
}
