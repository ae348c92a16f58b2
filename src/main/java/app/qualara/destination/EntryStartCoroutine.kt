/*
 * Suspends while passing each state from the activity's connector stateFlow to a
 * TransformingCollector that wraps an EventCollector built with the activity.
 */
package app.qualara.destination

import app.bluetooth.TransformingCollector
import app.camera.dispatch.EventCollector
import com.evrerex.feature.qualara.QualaraEntryActivity

suspend fun collectConnectionState(activity: QualaraEntryActivity) {
    activity
        .viewModel
        .connector
        .stateFlow
        .collect(TransformingCollector(EventCollector(23, activity), 17))
}
