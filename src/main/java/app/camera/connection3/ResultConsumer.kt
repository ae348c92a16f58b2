/*
 * Consumes a process result and logs an analytics event through handlerHelper.callback. Kind 0
 * starts the ProcessTracker and logs its started event. Any other kind treats the value as a
 * Throwable and logs a failed event for it. Both constructors take the same three values, and only
 * their parameter order chooses the kind.
 */
package app.camera.connection3

import app.tracking.ProcessTracker
import java.util.LinkedHashMap

class ResultConsumer : Dd.e_2<Any?> {

    @JvmField
    val kind: Int

    @JvmField
    val handlerHelper: SyncDependencies

    @JvmField
    val dispatcherFacade: ProcessTracker

    @JvmField
    val events: LinkedHashMap<String, Any>

    constructor(
        handlerHelper: SyncDependencies,
        dispatcherFacade: ProcessTracker,
        events: LinkedHashMap<String, Any>
    ) {
        kind = 1
        this.handlerHelper = handlerHelper
        this.dispatcherFacade = dispatcherFacade
        this.events = events
    }

    constructor(
        dispatcherFacade: ProcessTracker,
        handlerHelper: SyncDependencies,
        events: LinkedHashMap<String, Any>
    ) {
        kind = 0
        this.dispatcherFacade = dispatcherFacade
        this.handlerHelper = handlerHelper
        this.events = events
    }

    /**
     * The same events map is handed to both event builders. In kind 0 the result itself is
     * ignored.
     */
    override fun accept(result: Any?) {
        when (kind) {
            0 -> {
                dispatcherFacade.start()
                handlerHelper.callback.logEvent(dispatcherFacade.startedEvent(events))
            }
            else -> {
                val error = result as Throwable
                handlerHelper.callback.logEvent(dispatcherFacade.failedEvent(error, events))
            }
        }
    }
}
