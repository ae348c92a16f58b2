package app.obvenex

import app.capture.CaptureController
import bluetooth.WeldevikPrinter
import com.evrerex.sdk.qualara.model.QualaraException
import kotlinx.coroutines.CancellationException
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
    private fun WeldevikPrinter.print(): List<Any> = runBlocking {
        CaptureController(this@print, socketHolder!!).print().toList()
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
