/*
 * Runs CaptureController against a simulated printer and camera pair made by connectedPrinter. It
 * covers remote capture during live view, printing, sending bytes and files, failures, and saving
 * the photos the camera sends. Each test calls initialize on the printer before it builds a
 * controller over the printer's socketHolder, collects one of the controller's flows into a list,
 * and then checks both the emitted values and the camera's counters. Flows that need a looper on
 * their own thread are collected on a plain thread and handed back through a CompletableFuture.
 * That way a failure on that thread is rethrown by get on the test thread.
 */
package app.capture

import android.os.Looper
import bluetooth.WeldevikPrinter
import hd.FileReady
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import model.CameraSettings
import model.TimerMode
import java.io.File
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.concurrent.thread
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
class CaptureControllerTest {
    /**
     * A fresh controller collects the print progress, and runBlocking holds the test thread until
     * the flow ends. When the flow is cancelled, the CancellationException reaches the caller, and
     * the failure test relies on that.
     */
    private fun WeldevikPrinter.print(): List<Any> = runBlocking {
        CaptureController(this@print, socketHolder!!).print().toList()
    }

    @Test
    fun aRemoteShotIsTakenDuringLiveViewAndComesBackAsAPhoto() {
        // The lambda sets the camera's frameSize before the pair is connected.
        val (printer, camera) = connectedPrinter { it.frameSize = 400 }
        printer.initialize()
        val controller = CaptureController(printer, printer.socketHolder!!)
        val states = CopyOnWriteArrayList<CameraSettings>()

        val photo = runBlocking {
            // Live view is collected on the IO dispatcher so that the polling loop below can run
            // alongside it. The states are written there and read here, which is why the list is
            // copy-on-write.
            val liveView = launch(Dispatchers.IO) { controller.readDeviceInfo().collect { states += it as CameraSettings } }
            // Waits for a state that carries non-empty image bytes, so the capture happens while
            // frames are really arriving.
            while (states.none { it.imageData.bytes.isNotEmpty() }) delay(20)
            camera.scene = 0x2244CC
            // The capture is bounded at 10 seconds. Live view is cancelled afterwards because
            // runBlocking does not return while a child coroutine is still running.
            withTimeout(10_000) { controller.capture() }.also { liveView.cancel() }
        }

        assertEquals(64 to 48, photo.width to photo.height)
        assertTrue(camera.shot != null && camera.photos.contains(camera.shot))
        // The last state received during live view must report the Auto flash mode.
        assertEquals(TimerMode.Auto, states.last().flashMode)
    }

    @Test
    fun aPrintComesOutOfTheCameraAndItsProgressComesBack() {
        val (printer, camera) = connectedPrinter()
        printer.initialize()

        // One print uses one film: the camera has 9 left afterwards.
        assertEquals(listOf(0, 0, 50, 100), printer.print())
        assertEquals(1, camera.printed)
        assertEquals(9, camera.films)
    }

    @Test
    fun aPhonePhotoGoesToTheCameraFrameByFrameAndIsPrinted() {
        val (printer, camera) = connectedPrinter()
        printer.initialize()
        // Each byte is its own index, so the camera's reassembled copy can be compared byte for
        // byte.
        val photo = ByteArray(2000) { it.toByte() }

        val progress = runBlocking { CaptureController(printer, printer.socketHolder!!).sendBytes(photo).toList() }

        // contentEquals shows that the photo split into frames arrives whole and in order.
        assertEquals(listOf(0, 0, 45, 90, 100, 100), progress)
        assertTrue(photo.contentEquals(camera.lastPrint))
        assertEquals(1, camera.printed)
    }

    @Test
    fun anImageFileIsSentAndPrintedWhileTheCameraReportsItsProgress() {
        val (printer, camera) = connectedPrinter()
        printer.initialize()
        val image = ByteArray(1500) { (it * 7).toByte() }
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "print.jpg").apply { writeBytes(image) }

        // The file job prepares a looper on its own thread, so it runs on one that has none.
        val progress = CompletableFuture<List<Any>>()
        // runCatching with fold completes the future with either the list or the exception, so get
        // never waits on a thread that has died.
        thread {
            runCatching { runBlocking { CaptureController(printer, printer.socketHolder!!).storeFile(file).toList() } }
                .fold(progress::complete, progress::completeExceptionally)
        }

        // Blocks for up to 20 seconds, then checks the progress sequence exactly as the camera
        // reported it.
        assertEquals(listOf(0, 0, 60, 100, 99, 100), progress.get(20, TimeUnit.SECONDS))
        assertTrue(image.contentEquals(camera.lastPrint))
        assertEquals(9, camera.films)
    }

    @Test
    fun aSecondFileIsPrintedOnTheThreadThatPrintedTheFirst() {
        val (printer, camera) = connectedPrinter()
        printer.initialize()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "print.jpg").apply { writeBytes(ByteArray(1500) { it.toByte() }) }

        // A pooled thread is reused, so the second job finds the looper that the first prepared.
        val films = CompletableFuture<Int>()
        thread {
            // Both jobs run in turn on this single thread, and films is read on that same thread
            // once both have finished.
            runCatching { repeat(2) { runBlocking { CaptureController(printer, printer.socketHolder!!).storeFile(file).toList() } }; camera.films }
                .fold(films::complete, films::completeExceptionally)
        }

        // Two prints leave 8 films.
        assertEquals(8, films.get(30, TimeUnit.SECONDS))
    }

    @Test
    fun aPrintFailsWhenTheCameraIsGoneOrEmpty() {
        // An empty pack is set before connecting, so the first print fails before anything is
        // printed.
        val (printer, camera) = connectedPrinter { it.films = 0 }
        printer.initialize()
        // An empty pack is refused before the print command: the printer's code 3.
        val empty = assertThrows(CancellationException::class.java) { printer.print() }
        assertEquals(QualaraException.InternalError(errors.ErrorCodeUnknown), empty.cause)

        // Once the camera is powered off, the same call fails with a lost connection. printed is
        // still 0 after both attempts.
        camera.powerOff()
        val gone = assertThrows(CancellationException::class.java) { printer.print() }
        assertEquals(QualaraException.ConnectionLost, gone.cause)
        assertEquals(0, camera.printed)
    }

    @Test
    fun thePhotosTheCameraSendsAreSavedAsMemories() {
        val (printer, camera) = connectedPrinter { it.frameSize = 300 }
        printer.initialize()
        // Two photos with different scenes are queued on the camera, and their order is checked in
        // the saved files.
        camera.takePhoto(0xCC2222)
        camera.takePhoto(0x2222CC)
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "memories").apply { mkdirs() }

        // Between photos the transfer waits on the main looper, so it is collected elsewhere.
        val events = CompletableFuture<List<Any>>()
        thread {
            runCatching { runBlocking { CaptureController(printer, printer.socketHolder!!).saveFile(dir).toList() } }
                .fold(events::complete, events::completeExceptionally)
        }
        // The main looper is advanced in 100 ms steps until the future is done. Without this the
        // transfer would stall between photos.
        while (!events.isDone) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }

        // Each saved file's pixel at (10, 10) is read, and the mask drops the alpha byte that
        // getRGB returns.
        val saved = events.get().filterIsInstance<FileReady>().map { ImageIO.read(it.file).getRGB(10, 10) and 0xFFFFFF }
        assertEquals(2, saved.size)
        // shr 16 gives the red channel and and 0xFF the blue one: the first file is mostly red,
        // the second mostly blue, so the order of the photos is kept.
        assertTrue(saved[0] shr 16 > 0xA0 && saved[0] and 0xFF < 0x60)
        assertTrue(saved[1] and 0xFF > 0xA0 && saved[1] shr 16 < 0x60)
        // The camera's photo list is empty once both photos have been handed over.
        assertTrue(camera.photos.isEmpty())
    }
}
