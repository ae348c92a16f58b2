package app.obvenex

import app.capture.ValueCallback
import bluetooth.WeldevikPrinter
import com.evrerex.sdk.qualara.model.QualaraException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import printcamera.connectedPrinter
import printcamera.initialize

@RunWith(RobolectricTestRunner::class)
class PrintSessionTest {
    /** Starts a print session the way the capture queue job does; collects its progress. */
    private fun WeldevikPrinter.print(): List<Any> = runBlocking {
        channelFlow {
            val callback = ValueCallback(this, Ref.ObjectRef())
            if (checkReady(callback)) {
                task = PrintSession(callback, this@print)
                setCallback(callback)
            }
            awaitClose()
        }.toList()
    }

    @Test
    fun aPrintComesOutOfTheCameraAndItsProgressComesBack() {
        val (printer, camera) = connectedPrinter()
        printer.initialize()

        assertEquals(listOf(0, 0, 50, 100), printer.print())
        assertEquals(1, camera.printed)
        assertEquals(9, camera.films)
    }

    @Test
    fun aPrintFailsWhenTheCameraIsGoneOrEmpty() {
        val (printer, camera) = connectedPrinter { it.films = 0 }
        printer.initialize()
        // An empty pack is refused before the print command: the printer's code 3.
        val empty = assertThrows(CancellationException::class.java) { printer.print() }
        assertEquals(QualaraException.InternalError(errors.ErrorCodeUnknown), empty.cause)

        camera.powerOff()
        val gone = assertThrows(CancellationException::class.java) { printer.print() }
        assertEquals(QualaraException.ConnectionLost, gone.cause)
        assertEquals(0, camera.printed)
    }
}
