package app.capture

import app.ble.TaskRunner
import app.obvenex.WeldevikTransfer
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import model.CameraSettings
import model.ImageData
import model.ImageSource
import model.TimerMode

internal suspend fun ProducerScope<Any>.initCameraStateJob(controller: CaptureController) {
    val ref = Ref.ObjectRef<Any>()
    // Updates copy from this start state: timer Off, an empty image, an unknown source and zero
    // counters.
    ref.element = CameraSettings(TimerMode.Off, ImageData(ByteArray(0)), ImageSource.Unknown, 0, 0, null, 0)

    val listener = CaptureStateListener(ref, this, controller)
    val printer = controller.printer
    if (printer.canPrint(listener)) {
        printer.task = WeldevikTransfer(
            printer.deviceInfo!!,
            printer.errorInfo!!,
            listener,
            printer
        )
        printer.setCallback(listener)
    }

    // Unlike the other jobs, closing runs a TaskRunner rather than a FlagAction.
    awaitClose(TaskRunner(29, controller))
}
