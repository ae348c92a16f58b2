package app.capture

import android.os.Looper
import app.common2.PrintProgressReporter
import app.obvenex.WeldevikPrintSession
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

internal suspend fun ProducerScope<Any>.loadFileJob(controller: CaptureController, file: File) {
    val ref = Ref.ObjectRef<Any>()
    // Looper.prepare throws if this thread already has a Looper, so it is only called on a
    // thread without one.
    if (Looper.myLooper() == null) {
        Looper.prepare()
    }
    // The whole file is read into memory before readiness is checked.
    val bytes = file.readBytes()
    val callback = PrintProgressReporter(this, ref)

    val printer = controller.printer
    if (printer.canPrint(callback)) {
        printer.task = WeldevikPrintSession(
            bytes,
            printer.deviceInfo!!,
            printer.errorInfo!!,
            callback,
            printer
        )
        printer.setCallback(callback)
    }

    awaitClose(FlagAction(ref, 3))
}
