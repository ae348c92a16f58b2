package app.camera.dispatch

import kotlinx.coroutines.CoroutineScope

// Collects the view model's look flow into an EventCollector bound to the same view model.
class FlowCollectLambda(
    @JvmField val eventHandler: LooksViewModel,
) {
    /**
     * Suspends until lookFlow completes or the caller is cancelled; scope is not used.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val flow = eventHandler.cameraConnection.lookFlow()
        flow.collect(EventCollector(0, eventHandler))
    }
}
