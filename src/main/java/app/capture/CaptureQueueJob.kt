/*
 * Starts a print session on the controller's printer and suspends until the flow closes; a
 * ValueCallback closes or cancels the flow.
 */
package app.capture

import app.obvenex.PrintSession
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Any>.captureQueueJob(controller: CaptureController) {
    val ref = Ref.ObjectRef<Any>()
    val callback = ValueCallback(this, ref)

    val printer = controller.printer
    if (printer.checkReady(callback)) {
        val deviceInfo = printer.deviceInfo
        if (deviceInfo == null) {
            // Without device info no session can start, so status 3 is passed through onStatus to
            // end the flow.
            callback.onStatus(3, 0)
        } else {
            printer.task = PrintSession(callback, printer)
            printer.setCallback(callback)
        }
    }

    awaitClose(FlagAction(ref, 1))
}
