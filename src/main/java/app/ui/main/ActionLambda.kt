/*
 * Handles many single-argument callbacks with one class. The constructor captures a kind index and
 * two values, and invoke casts receiver, argument and p1 to the types that kind expects before
 * running its branch. The branches cover media detail controls and title, firmware update progress
 * and changelog, gallery and album list rows, thumbnail binding through Glide, analytics events,
 * print preview state and setting-service results. Most branches return the shared unit value.
 * Branches 6, 11, 12, 15–17, 23–27 and the fallback return the result of a copy or a delegated
 * call, and branch 28 returns its ComposeView. If kind is paired with the wrong receiver or
 * argument, the first cast in that branch throws ClassCastException.
 */
package app.ui.main

import analytics4.AnalyticsEvent
import analytics.AnalyticsTrackerImpl
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.view.View
import androidx.compose.ui.platform.ComposeView
import app.firmwareupdate.FirmwareProgressMapper
import app.firmwareupdate.FirmwareUpdateViewModel
import app.firmwareupdate.FirmwareUpdateViewState
import app.firmwareupdate.UpdateProgress
import app.firmwareupdate.UpdateProgressState
import app.util.media.BitmapUtils
import app.util.media.DateTimeFormats
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager
import com.evrerex.firmwaredownload.download.FirmwareDownloadRequestManager
import com.evrerex.firmwaredownload.download.model.DownloadRequestState
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadRequest
import common.CameraAnalytics
import common.CopyCounts
import common.FileTypes
import connect.ConnectRequest
import app.camera.state.SuccessConnect
import app.pipeline.LeicaConnector
import device.CameraModel
import errors.ErrorEventFactory
import app.player.ShowError
import firmware.Camera
import firmware.Downloading
import firmware.FirmwareInfo
import firmware.FirmwareUpdateStatus
import firmware.FirmwareUpdateStep
import firmware.Installing
import firmware.Started
import app.firmwareupdate.Transferring
import gallery.AlbumBucketRow
import gallery.FolderBucket
import app.albums.GalleryUiState
import gallery.SettingsViewModel
import lists.ListItemLambda
import lists.ListRowLambda
import mapping.CameraMappings
import app.media2.MediaInfo
import app.media2.MetaData
import app.media2.Thumbnail
import net.grandcentrix.leicasdk.internal.media.MediaServiceImpl
import net.grandcentrix.leicasdk.internal.setting.SettingServiceImpl
import net.grandcentrix.libleica.CopyrightInfo
import net.grandcentrix.libleica.Result
import net.grandcentrix.libleica.ResultCallback
import overview.GalleryOverviewViewModel
import app.valletix.GalleryEventHandler
import photogallery.PhotoGalleryPresenter
import picker.MediaSelection
import print.OptionMode
import print.PrintPreview
import print.PrintUiState
import print.PrintViewModel
import print.Printing
import printer.PrintRequest
import progress.ProgressLoadFailed
import app.cache2.Failure
import screens.ListScreenState
import selection.SelectionChange
import selection.SelectionViewModel
import selection.SelectionViewState
import theme.ThemedContentLambda
import thumbnails.ThumbnailCallback
import app.gallery4.ThumbnailLoadListener
import thumbnails.ThumbnailViewHolder
import java.io.File
import java.time.ZoneId
import java.util.Arrays
import java.util.Locale
import kotlin.jvm.internal.Ref

// Several one-argument callbacks share this class; kind selects the body.
class ActionLambda(val kind: Int, val receiver: Any?, val argument: Any?) : se.k<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        // Only branch 24 assigns this. It stays null when the print image bytes are empty or
        // cannot be decoded.
        var bitmap: Bitmap? = null
        // Most branches return this shared value rather than a computed result.
        val unit = de.x_2.a
        return when (kind) {
            0 -> {
                // The flag is written into the captured BooleanRef before the presenter is told,
                // so the caller holding that ref already sees the new value.
                val value = p1 as Boolean
                (receiver as Ref.BooleanRef).element = value
                ((argument as BaseMediaActivity).presenterHolder.dispatcher as MediaDetailPresenter).onControlsVisibilityChanged(value)
                unit
            }
            1 -> {
                // The argument string names what failed to load and is appended to the message.
                val error = p1 as Throwable
                (receiver as MediaDetailPresenter).progressState.f(ProgressLoadFailed)
                vh.d_2.a.p(error, "could not load progress of " + (argument as String))
                unit
            }
            2 -> {
                val view = p1 as MediaView
                // Controls are shown exactly when the presenter has not marked them hidden.
                val showControls = !(receiver as MediaDetailPresenter).controlsHidden
                // The MediaView must also be a BaseMediaActivity, or this cast throws.
                val activity = view as BaseMediaActivity
                activity.setControlsVisible(showControls, true, true)
                val metaData = argument as MetaData
                val titleBar = activity.titleBar()
                // Title and subtitle change only when a title bar exists. The source label and
                // icon below are updated either way.
                if (titleBar != null) {
                    titleBar.setTitle(metaData.name)
                    val zoneId = ZoneId.systemDefault()
                    val locale = Locale.getDefault()
                    val date = metaData.date
                    val subtitle: String
                    // A missing date gives an empty subtitle instead of a formatted one.
                    if (date == null) {
                        subtitle = ""
                    } else {
                        // The formatter takes the zone and locale at call time, so a change to
                        // either shows on the next invocation.
                        subtitle = DateTimeFormats.DATE_TIME.withZone(zoneId).withLocale(locale).format(date)
                    }
                    titleBar.setSubtitle(subtitle)
                }
                val sourceInfo = metaData.sourceInfo.value
                activity.sourceInfoView().label = sourceInfo.label
                val drawable = activity.getDrawable(sourceInfo.iconRes)
                if (drawable != null) {
                    val titleView: View? = activity.titleView
                    // The icon is made square to match the title view's height. For example, a 48
                    // px title gives 48×48 bounds, and a missing title view gives 0×0.
                    val height = titleView?.height ?: 0
                    drawable.setBounds(0, 0, height, height)
                    // The tint colour resource is chosen by dark mode.
                    drawable.setTint(activity.getColor(if (activity.isDarkMode()) 2131099684 else 2131100526))
                    // The icon goes in the end (right) compound slot, which clears any left, top
                    // or bottom drawables.
                    activity.titleView?.setCompoundDrawables(null, null, drawable, null)
                }
                unit
            }
            3 -> {
                val list = p1 as List<String>
                // An empty id list closes the view. Otherwise the ids are stored on the presenter
                // first and then shown.
                if (list.isEmpty()) {
                    (receiver as MediaView).finish()
                } else {
                    val presenter = argument as MediaDetailPresenter
                    presenter.mediaContentIds = list
                    presenter.showMedia(list)
                }
                unit
            }
            4 -> {
                p1 as MediaView
                // p1 is only type-checked. The error comes from the captured ShowError.
                val error = (argument as ShowError).error
                (receiver as MediaDetailPresenter).handleError(error)
                unit
            }
            5 -> {
                val scope = p1 as i0.g_2
                val state = receiver as ListScreenState
                val items = state.items
                // The row count comes from items through a(), so items must also be a de.p_2.
                val count = (items as de.p_2).a()
                val contentType = ListItemLambda(items, 4)
                val onItemClick = argument as se.k<*, *>
                val itemContent = ListRowLambda(items, state, onItemClick, 1)
                // scope.f receives the count, a content-type lambda (variant 4) and a row lambda
                // built from the items, the screen state and the click handler.
                scope.f(count, null, contentType, D0.d_2(itemContent, true, -1091073711))
                unit
            }
            6 -> {
                val progressState = p1 as UpdateProgressState
                val status = receiver as FirmwareUpdateStatus
                val step = status as FirmwareUpdateStep
                // Started reports its own progress unmapped. Each later phase maps its progress
                // with its own bounds: 0–80 for Downloading, 80–86 for Transferring and 86–96 for
                // Installing. The bounds rise in phase order.
                val isStarted = step is Started
                // Cancelling is allowed only while the update is started or downloading.
                // Transferring and installing cannot be cancelled.
                val cancelable = isStarted || step is Downloading
                val progress: Int
                if (isStarted) {
                    progress = (status as Started).progress
                } else {
                    val isDownloading = step is Downloading
                    val mapper = argument as FirmwareProgressMapper
                    if (isDownloading) {
                        progress = FirmwareProgressMapper.mapProgress(mapper, (status as Downloading).progress, xe.d_2(0, 80, 1))
                    } else if (step is Transferring) {
                        progress = FirmwareProgressMapper.mapProgress(mapper, (status as Transferring).progress, xe.d_2(80, 86, 1))
                    } else {
                        if (step !is Installing) {
                            // Any step type other than the four handled here throws.
                            throw NoWhenBranchMatchedException()
                        }
                        progress = FirmwareProgressMapper.mapProgress(mapper, (status as Installing).progress, xe.d_2(86, 96, 1))
                    }
                }
                val textRes: Int
                // Started and Downloading share one text resource, and Transferring and Installing
                // share the other. Any other step throws.
                if (!isStarted && step !is Downloading) {
                    if (step !is Transferring && step !is Installing) {
                        throw NoWhenBranchMatchedException()
                    }
                    textRes = 2132017905
                } else {
                    textRes = 2132017903
                }
                // Returns a copy of the incoming state with the new progress, text and cancelable
                // flag, not unit.
                UpdateProgressState.copy(progressState, UpdateProgress(progress, textRes), cancelable, 2)
            }
            7 -> {
                val firmwareInfo = p1 as FirmwareInfo
                val viewModel = receiver as FirmwareUpdateViewModel
                val targetVersion = firmwareInfo.version
                // The chosen version is recorded before the analytics event and the view-state
                // update.
                viewModel.selectedVersion.d(targetVersion)
                val camera = argument as Camera
                val sourceVersion = camera.firmwareVersion
                // The changelog event carries the camera's current firmware version as
                // sourceVersion and the opened version as targetVersion.
                val properties = app.collections2.A_2.i(
                    de.h_2("sourceVersion", sourceVersion),
                    de.h_2("targetVersion", targetVersion)
                )
                viewModel.analytics.track(camera, "Firmware Changelog opened", properties)
                val message = "Load firmware information success with data : $firmwareInfo"
                viewModel.logger.log(3, "FirmwareUpdateViewModel", message, null)
                val viewState = viewModel.viewState
                // The view state must already hold a value, or !! throws NullPointerException.
                val current = viewState.K()!!
                // The new state is a copy of the current one that carries the loaded firmwareInfo.
                viewState.f(FirmwareUpdateViewState.copy(current, firmwareInfo, null, false, false, 14))
                unit
            }
            8 -> {
                val file = p1 as File
                val mediaInfo = argument as MediaInfo
                // The file and media info are wrapped in an event and queued on the presenter
                // instead of being handled here.
                val event = GalleryEventHandler(0, mediaInfo, file)
                (receiver as PhotoGalleryPresenter).enqueue(event)
                unit
            }
            9 -> {
                val view = p1 as MediaView
                val importer = (receiver as PhotoGalleryPresenter).photoImporter
                // All failed files go into one MediaStore delete request.
                // MediaStore.createDeleteRequest returns a PendingIntent that asks the user to
                // confirm, so the view has to launch it.
                val uris = importer.getMediaUris((argument as Failure).files)
                val intent = MediaStore.createDeleteRequest(importer.resolver, uris)
                view.launchDeleteRequest(intent)
                unit
            }
            10 -> {
                argument as ag.c_2
                (receiver as ag.d_2).g(null)
                unit
            }
            11 -> {
                val state = p1 as DownloadRequestState
                // Returns whatever the download manager returns for the captured id string and the
                // new state.
                FirmwareDownloadManager.observeDownloadState(receiver as FirmwareDownloadManager, argument as String, state)
            }
            12 -> {
                val request = argument as FirmwareDownloadRequest
                val error = p1 as Throwable
                // Returns the request manager's result for the captured request and the error.
                FirmwareDownloadRequestManager.onDownloadFailed(receiver as FirmwareDownloadRequestManager, request, error)
            }
            13 -> {
                // p1 is only type-checked. SuccessConnect is built from the request's camera and
                // the connector's Wi-Fi controller and passed to events.f.
                p1 as de.x_2
                val connector = receiver as LeicaConnector
                val events = connector.events
                val request = argument as ConnectRequest
                val wifiController = connector.wifiController
                val camera = request.camera
                val connection = q0.s_2(camera, wifiController)
                events.f(SuccessConnect(connection))
                unit
            }
            14 -> {
                val scope = p1 as i0.g_2
                // Works like branch 5, but the receiver is the item list itself, content-type
                // variant 5 is used and rows are AlbumBucketRow.
                val items = receiver as Kf.c_2<*>
                val count = (items as de.p_2).a()
                val contentType = ListItemLambda(items, 5)
                val onItemClick = argument as se.k<*, *>
                val itemContent = AlbumBucketRow(items, onItemClick)
                scope.f(count, null, contentType, D0.d_2(itemContent, true, -632812321))
                unit
            }
            15 -> {
                val state = p1 as GalleryUiState
                // Returns a state copy that carries the albums stored for this bucket's id.
                // Lf.h_2.f is used when the map has no entry. The map is cast so the lookup
                // accepts the bucket id.
                GalleryUiState.copy(
                    state, null, false, 0.0f, 0, null, null,
                    ((receiver as SettingsViewModel).albums as Map<Any?, Any?>)
                        .getOrDefault((argument as FolderBucket).bucketId, Lf.h_2.f) as Kf.c_2<*>,
                    null, null, false, 959
                )
            }
            // The ObjectRef's element is read when the callback runs, so the latest value assigned
            // to it is used.
            16 -> GalleryUiState.copy(
                p1 as GalleryUiState, null, false, 0.0f, 0, null, null,
                T6.z6_2.c((receiver as Ref.ObjectRef<*>).element as Iterable<*>), T6.z6_2.c(argument as fe.b_2<*>),
                null, false, 831
            )
            17 -> {
                val service = argument as MediaServiceImpl
                val result = p1 as Result
                // Returns the media service's handling of the storage-info result.
                MediaServiceImpl.onGetStorageInfoResult(receiver as Ad.z_2, service, result)
            }
            18 -> {
                p1 as MediaInfo
                val holder = receiver as ThumbnailViewHolder
                val name = argument as String
                // The same name string fills both title and description. p1 is only type-checked.
                holder.bindTitle(name)
                holder.bindDescription(name)
                unit
            }
            19 -> {
                val thumbnail = p1 as Thumbnail
                val holder = receiver as ThumbnailViewHolder
                val binding = holder.binding
                val media = holder.media
                val file = thumbnail.file
                // && binds tighter than ||. The label shows if the media reports video, or if the
                // file itself is a video or a live photo, even when media is null.
                val showType = media != null && media.isVideo() || FileTypes.isVideoFile(file) || FileTypes.isLivePhotoFile(file)
                val typeLabel: View = binding.typeLabel
                // 0 and 8 are View.VISIBLE and View.GONE.
                typeLabel.visibility = if (showType) 0 else 8
                val labelMedia = holder.media
                val label: String
                if (labelMedia != null) {
                    label = labelMedia.typeName()
                } else {
                    // Without media info, a fixed string resource is used as the label.
                    label = holder.context.getString(2132018303)
                }
                binding.typeLabel.text = label
                binding.typeIcon.visibility = if (showType) 0 else 8
                val favoriteIcon: View = binding.favoriteIcon
                val favoriteMedia = holder.media
                val favorite: Boolean
                if (favoriteMedia != null) {
                    // isFavorite is nullable, and only an explicit true shows the icon.
                    favorite = favoriteMedia.isFavorite == true
                } else {
                    favorite = false
                }
                favoriteIcon.visibility = if (favorite) 0 else 8
                val callback = argument as ThumbnailCallback
                // The listener gets the holder, callback and thumbnail so load results can be
                // reported back.
                val listener = ThumbnailLoadListener(holder, callback, thumbnail)
                val rotationMedia = holder.media
                val transformations: Array<y5.m_2<Bitmap>>
                // Rotated media gets two transformations, and other media gets one.
                if (rotationMedia != null && rotationMedia.isRotated()) {
                    transformations = arrayOf(H5.u_2(), H5.h_2())
                } else {
                    transformations = arrayOf(H5.h_2())
                }
                val imageBinding = holder.binding
                val requestManager = Glide.with(imageBinding.image)
                val context = requestManager.context
                val glide = requestManager.glide
                // The request loads the thumbnail file as a Drawable, using the RequestManager
                // bound to the image view.
                val request: Q5.a_2<*> = RequestBuilder(glide, requestManager, Drawable::class.java, context).load(file)
                val size = holder.thumbnailSize
                // The request is sized to a square thumbnailSize by thumbnailSize.
                val sizedRequest = request.j(size, size) as RequestBuilder<*>
                val transitionOptions = J5.b_2()
                transitionOptions.d = U4.d_2(25, false)
                var options: Q5.a_2<*> = sizedRequest.H(transitionOptions)
                val appliedTransformations = Arrays.copyOf(transformations, transformations.size)
                // Several transformations are passed through y5.f_2, and a single one is applied
                // directly.
                if (appliedTransformations.size > 1) {
                    options = options.v(y5.f_2(*appliedTransformations), true)
                } else if (appliedTransformations.size == 1) {
                    options = options.v(appliedTransformations[0], true)
                } else {
                    options.o()
                }
                ((options as RequestBuilder<*>).f() as RequestBuilder<*>).E(listener).into(imageBinding.image)
                unit
            }
            20 -> {
                val error = p1 as Throwable
                val viewModel = receiver as GalleryOverviewViewModel
                val tracker = viewModel.tracker
                val properties = viewModel.analyticsProperties
                // The error event is built from the error and the view model's analytics
                // properties.
                val event = (argument as ErrorEventFactory).create(error, properties as Map<String, Any>)
                (tracker as AnalyticsTrackerImpl).track(event)
                // The deleting flag is cleared before the view state is rebuilt, so the rebuilt
                // state no longer shows deletion in progress.
                viewModel.isDeleting = false
                GalleryOverviewViewModel.updateViewState(viewModel)
                vh.d_2.a.e(error, "Error when trying to delete images from camera")
                unit
            }
            21 -> {
                val counts = p1 as de.h_2<*, *>
                // p1 is a pair whose first number is the photo count and second is the video
                // count.
                val photoCount = (counts.d as Number).toInt()
                val videoCount = (counts.e as Number).toInt()
                val tracker = (receiver as GalleryOverviewViewModel).tracker
                val evreRex = CameraMappings.toEvreRex(argument as CameraModel)
                // The count properties, tagged with GalleryOverview as the source, go to A_2.j
                // together with the camera model's analytics properties.
                val properties = app.collections2.A_2.j(
                    app.collections2.A_2.i(
                        de.h_2("photoCount", photoCount),
                        de.h_2("videoCount", videoCount),
                        de.h_2("from", "GalleryOverview")
                    ),
                    CameraAnalytics.properties(evreRex)
                )
                val event = AnalyticsEvent("MediaObjects Download started", properties)
                (tracker as AnalyticsTrackerImpl).track(event)
                unit
            }
            22 -> {
                p1 as SelectionChange
                // p1 is ignored. The state records whether anything is currently selected.
                val hasSelection = !(argument as MediaSelection).selectedItems().isEmpty()
                val viewState = (receiver as SelectionViewModel).viewState
                // The view state must hold a value, or !! throws.
                val current = viewState.K()!!
                viewState.f(SelectionViewState.copy(current, hasSelection, false, null, 6))
                unit
            }
            23 -> {
                val context = p1 as ie.c_2
                val handler = receiver as lg.h_2
                // Returns the result of lg.l.a for the handler, list and context.
                lg.l.a(handler, argument as ArrayList<*>, context)
            }
            24 -> {
                val state = p1 as PrintUiState
                val request = receiver as PrintRequest
                val imageBytes = request.image.bytes
                val decoded: Bitmap?
                if (imageBytes.size == 0) {
                    decoded = null
                } else {
                    decoded = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                }
                val viewModel = argument as PrintViewModel
                if (decoded != null) {
                    // The decoded image is turned 90 degrees before it is placed in the preview.
                    bitmap = BitmapUtils.rotate(decoded, 90)
                }
                val option = request.option
                // The mapping uses the enum ordinal: 0 gives Automatic, 1 gives On and 2 gives
                // Off, and any other ordinal throws. Reordering the option enum changes this
                // mapping.
                val ordinal = option.ordinal
                val mode: OptionMode
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw NoWhenBranchMatchedException()
                        }
                        mode = OptionMode.Off
                    } else {
                        mode = OptionMode.On
                    }
                } else {
                    mode = OptionMode.Automatic
                }
                val preview = PrintPreview.copy(state.preview, bitmap, 0, false, 0.0f, mode, null, 0, false, 238)
                var printState = state.printState
                // Only a Printing state takes the request's copies, through
                // CopyCounts.clamp(copies, 3) and CopyCounts.pageCount(copies). Other print states
                // pass through unchanged.
                if (printState is Printing) {
                    val copies = request.copies
                    printState = Printing.copy(printState, CopyCounts.clamp(copies, 3), CopyCounts.pageCount(copies), 3)
                }
                // Returns the updated state copy with the new preview and print state.
                PrintUiState.copy(state, null, 0, preview, printState, null, null, 51)
            }
            25 -> {
                val service = argument as SettingServiceImpl
                val result = p1 as Result
                // Returns the setting service's handling of the get result.
                SettingServiceImpl.onGetResult(receiver as Ad.z_2, service, result)
            }
            26 -> {
                val callback = p1 as ResultCallback
                SettingServiceImpl.applyCopyrightInfo(receiver as SettingServiceImpl, argument as CopyrightInfo, callback)
            }
            27 -> {
                val service = argument as SettingServiceImpl
                val result = p1 as Result
                // Returns the setting service's handling of the set result.
                SettingServiceImpl.onSetResult(receiver as Ad.b_2, service, result)
            }
            28 -> {
                p1 as Context
                // The captured content is wrapped in ThemedContentLambda variant 10 before being
                // set. The ComposeView itself is returned.
                val content = argument as D0.d_2
                val themedContent = ThemedContentLambda(content, 10)
                val wrappedContent = D0.d_2(themedContent, true, -1331172130)
                val view = receiver as ComposeView
                view.setContent(wrappedContent)
                view
            }
            else -> {
                // Every kind outside 0–28 lands here, and p1 must be a Throwable. The receiver's
                // c() runs before the error is passed to the argument's a.
                val error = p1 as Throwable
                (receiver as Bd.a_2).c()
                (argument as Ad.c_2).a(error)
                unit
            }
        }
    }
}
