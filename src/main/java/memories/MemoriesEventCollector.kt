/*
 * Flow collector whose behaviour is chosen by kind. Kind 0 turns share events into analytics
 * tracking and receiving-progress updates on the host view model. Any other kind passes the
 * received list to the host as a ShareDeliveryAction. For share events, Idle resets and starts the
 * global process tracker, Progress and Done update the receiving state, and Done reports success
 * only while a tracked run is open.
 */
package memories

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.ble.ShareDeliveryAction
import kotlin.NoWhenBranchMatchedException
import kotlinx.coroutines.flow.FlowCollector
import monitoring.ProcessTracking
import share.ShareEvent
import app.tracking.ProcessTracker

internal class MemoriesEventCollector(private val host: CameraMainViewModel, private val kind: Int) :
    FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val shareEvent: ShareEvent = value as ShareEvent
                // Idle is treated as the start of a new transfer.
                val isStartEvent = shareEvent == ShareEvent.Idle
                val properties = emptyMap<String, Any>()
                val analyticsTracker: AnalyticsTracker = host.analyticsTracker
                if (isStartEvent) {
                    val processTracker: ProcessTracker = ProcessTracking.tracker
                    processTracker.reset()
                    val start: AnalyticsEvent = processTracker.start(properties)
                    analyticsTracker.track(start)
                } else if (shareEvent is ShareEvent.Progress) {
                    host.updateReceivingState(ReceivingImageState(shareEvent.progress))
                } else if (shareEvent is ShareEvent.Done) {
                    // Done forces progress to 1f, so completion shows even if the last Progress
                    // was below 1.
                    host.updateReceivingState(ReceivingImageState(1f))
                    val processTracker: ProcessTracker = ProcessTracking.tracker
                    val processSucceed: AnalyticsEvent? =
                        if (processTracker.isStarted() && !processTracker.isStopped()) {
                            processTracker.succeed(properties)
                        } else {
                            null
                        }
                    if (processSucceed != null) {
                        analyticsTracker.track(processSucceed)
                    }
                } else {
                    if (shareEvent !is ShareEvent.Error) {
                        // Any ShareEvent subtype other than Idle, Progress, Done or Error throws
                        // here.
                        throw NoWhenBranchMatchedException()
                    }
                    host.handleShareError()
                }
            }

            else -> {
                host.updateState(
                    ShareDeliveryAction(
                        value as List<*>,
                        5
                    )
                )
            }
        }
    }
}
