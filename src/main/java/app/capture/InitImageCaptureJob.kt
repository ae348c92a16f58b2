/*
 * Installs a file download into imageDir that reports progress through a DownloadProgressCallback,
 * then suspends until the flow closes.
 */
package app.capture

import app.obvenex.WeldevikFileDownload
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Any>.initImageCaptureJob(controller: CaptureController, imageDir: File) {
    val ref = Ref.ObjectRef<Any>()
    val callback = DownloadProgressCallback(this, ref)

    val printer = controller.printer
    if (printer.canPrint(callback)) {
        printer.task = WeldevikFileDownload(
            printer.deviceInfo!!,
            printer.errorInfo!!,
            imageDir,
            imageDir,
            callback,
            printer
        )
        printer.setCallback(callback)
    }

    // Kind 0 marks any download held in ref active and clears ref when the collector closes the
    // flow.
    awaitClose(FlagAction(ref, 0))
}
