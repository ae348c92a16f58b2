/*
 * Starts a WeldevikPrintTask for data on the controller's printer, with a PrintProgressCallback
 * reporting values and the final status, then suspends until the flow closes.
 */
package app.capture

import app.obvenex.WeldevikPrintTask
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Any>.saveBytesJob(controller: CaptureController, data: ByteArray) {
    val ref = Ref.ObjectRef<Any>()
    val callback = PrintProgressCallback(this, ref)

    val printer = controller.printer
    if (printer.checkReady(callback)) {
        val deviceInfo = printer.deviceInfo
        if (deviceInfo == null) {
            // Missing device info ends the flow at once through onStatus with status 3.
            callback.onStatus(3, 0)
        } else {
            printer.task = WeldevikPrintTask(
                data,
                deviceInfo,
                printer.errorInfo!!,
                callback,
                printer
            )
            printer.setCallback(callback)
        }
    }

    // Kind 2 sets aborted on the print task held in ref.
    awaitClose(FlagAction(ref, 2))
}
