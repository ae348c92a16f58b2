/*
 * Runs one of several actions on an untyped receiver, chosen by switchIndex and fixed per
 * instance; each branch first casts the receiver to the presenter or view model it needs, so a
 * mismatched receiver throws ClassCastException. Branches reload the gallery, cancel downloads,
 * drive the photo printing and send-to-camera flows with analytics, update camera view model
 * state, or move the intro on. Every branch returns Unit.
 */
package app.gallery5

import androidx.lifecycle.viewModelScope
import analytics4.AnalyticsEvent
import app.tracking.ProcessTracker
import app.qualara.print.PrintSendTask
import preview.PrintViewModel
import app.camera.util.ChannelExtensionsKt
import app.download.media.CancelReason
import app.gallery6.GallerySelectionPresenter
import app.splash.IntroPresenter
import app.splash.SplashDeliveryAction
import com.evrerex.core.analytics.LocationFrom
import qualara.remote.BitmapTransform
import qualara.remote.CameraViewModel
import com.evrerex.feature.qualara.remote.PrintViewState
import com.evrerex.feature.qualara.remote.RemotePrintTask
import com.evrerex.feature.qualara.remote.SendToCameraTask
import kotlin.time.DurationUnit
import kotlinx.coroutines.launch

/** Bound callbacks on [receiver], selected by [switchIndex]. */
class GalleryCommandAction(private val switchIndex: Int, private val receiver: Any) : () -> Any {
    override fun invoke(): Any {
        val r = receiver
        when (switchIndex) {
            0 -> {
                val presenter = r as GalleryPresenter
                // The reload runs as a coroutine in the presenter's own scope, so invoke returns
                // before it finishes.
                presenter.presenterScope.launch(block = GalleryReloadTask(presenter, null))
                return Unit
            }
            1 -> {
                val presenter = r as GallerySelectionPresenter
                presenter.downloadManager.cancel(CancelReason.User)
                return Unit
            }
            2 -> {
                val viewModel = r as PrintViewModel
                viewModel.analytics.track(ProcessTracker.printEvent(viewModel.locationFrom, viewModel.source))
                val timer = ProcessTracker.timer
                // The started check, start mark and process id are read under the timer's lock so
                // they come from the same timed process; with no start, an error event is built
                // instead.
                val event = synchronized(timer.lock) {
                    if (!timer.isStarted()) {
                        timer.errorEvent("Process was not started")
                    } else {
                        val now = timer.timeSource.markNow()
                        val processUuid = timer.processUuid.toString()
                        // Elapsed time since the start mark in seconds as a Double; a start 2.5 s
                        // ago gives 2.5.
                        val duration = (now - timer.startMark!!).toDouble(DurationUnit.SECONDS)
                        AnalyticsEvent(
                            "Photo Printing sent photo to camera",
                            ProcessTracker.baseProperties + mapOf("processUUID" to processUuid, "duration" to duration)
                        )
                    }
                }
                viewModel.analytics.track(event)
                // Sending runs on the io dispatcher in viewModelScope, after both analytics events
                // are tracked.
                viewModel.viewModelScope.launch(viewModel.dispatchers.io, block = PrintSendTask(viewModel, null))
                return Unit
            }
            3 -> {
                val viewModel = r as CameraViewModel
                val state = viewModel.uiState.value.printViewState
                // Only the Preview state is accepted; any other printViewState throws
                // ClassCastException here, before state or analytics change.
                val index = (state as PrintViewState.Preview).bitmap
                viewModel.updateState(BitmapTransform(index, 0))
                viewModel.analytics.track(ProcessTracker.printEvent(LocationFrom.Remote, null))
                viewModel.viewModelScope.launch(viewModel.dispatchers.io, block = SendToCameraTask(viewModel, index, null))
                return Unit
            }
            4 -> {
                val viewModel = r as CameraViewModel
                viewModel.viewModelScope.launch(viewModel.dispatchers.io, block = RemotePrintTask(viewModel, null))
                return Unit
            }
            5 -> {
                val viewModel = r as CameraViewModel
                viewModel.updateState(CameraStateSync(13))
                return Unit
            }
            6 -> {
                val viewModel = r as CameraViewModel
                viewModel.updateState(CameraStateSync(10))
                return Unit
            }
            else -> {
                val presenter = r as IntroPresenter
                // When the flag is on, proceeding is handed to invokeOnClose instead of calling
                // proceed directly.
                if (presenter.featureFlags.isEnabled()) {
                    ChannelExtensionsKt.invokeOnClose(presenter, SplashDeliveryAction(2))
                } else {
                    presenter.proceed()
                }
                return Unit
            }
        }
    }
}
