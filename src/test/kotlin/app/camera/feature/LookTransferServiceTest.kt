/*
 * Runs a Look's transfer through LookTransferService, driven by lookTransferCoroutine as a screen
 * would drive it, against a CameraConnection and Look files served by a LooksServer on a local
 * catalog directory. JUnit makes a new instance per test, so the server, the in-memory Room
 * database and the connection are built fresh for each test. setUp names a temp card directory and
 * writes the server's URL into LutClient's preferences, and tearDown undoes both. Reported
 * progress values collect in a list, and the analytics object's events show what the service
 * logged.
 */
package app.camera.feature

import amplitude.AnalyticsServiceStandIn
import android.content.Context
import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.lut.LutClient
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.camera.dispatch.lookTransferCoroutine
import app.camera2.ClassicLook
import app.camera2.LeicaLooksCamera
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.lifecycle2.EventLog
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.time.Clock
import app.wifi.WifiOnlyDetector
import com.evrerex.feature.leicalooks.data.LeicaLookTransferError
import id.CameraModel2
import kotlinx.coroutines.runBlocking
import looksserver.LooksServer
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** A Look's transfer to the stand-in camera, with its files from the loopback Looks server. */
@RunWith(RobolectricTestRunner::class)
class LookTransferServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the instance is built, before setUp runs, so its url is ready when setUp writes
     * it into the preferences.
     */
    private val server = LooksServer(File("stubs/looksserver/catalog")).start()
    private val database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
    /**
     * ConnectionDaos takes the Room-generated implementation, so this cast holds only for a
     * database built by Room as above.
     */
    private val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
    private val analytics = AnalyticsServiceStandIn()
    private lateinit var card: File

    /**
     * Built on the same repository object that the service gets below, so both see the same saved
     * connections.
     */
    private val connection = CameraConnection(
        LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build(),
        AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(), StubTaskRunner(), EventHolder(),
        CameraRepository(), lazyOf(SdkPreconditionManager()),
        lazyOf(object : DownloadController {
            // A no-op, so any cancellation the connection asks for has no effect here.
            override fun cancelAll(reason: CancelReason) {}
        }),
        lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
    private val service = LookTransferService(connection, repository, LutClient(app), analytics, EventLog(), Clock())
    private val camera = LeicaLooksCamera("Q2-5012345", "Q2-5012345", CameraModel2.LEICA_SL3, 0, 0, 0, null, true, emptySet())

    @Before
    fun setUp() {
        card = Files.createTempDirectory("card").toFile()
        // The temp directory is passed as the card through a system property, and tearDown clears
        // it so later tests in the JVM don't see it.
        System.setProperty("camera.card", card.path)
        // commit is synchronous, unlike apply, so the URL is stored before any test fetches.
        app.getSharedPreferences(LutClient.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(LutClient.SERVER_URL, server.url).commit()
    }

    @After
    fun tearDown() {
        // Runs after every test, including the one that has already stopped the server itself.
        server.stop()
        database.close()
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /**
     * Starts empty in each test instance; the lambda in transfer appends every reported value in
     * order.
     */
    private val progress = mutableListOf<Float>()

    // As the Look's details screen runs it: the progress ticks while the transfer runs, and ends at 1.
    private fun transfer() = runBlocking { lookTransferCoroutine(service, ClassicLook.CLASSIC, camera) { progress += it } }

    @Test
    fun theTransferToAConnectedCameraStopsAtTheLutsDecryption() {
        // blockingAwait returns false on a 15 s timeout and that result isn't checked, so a slow
        // connect shows up only in the assertions below.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)

        // The files come from the server; the key provider's stand-in has no key to decrypt the LUT.
        // The failed fetch child fails the transfer's scope first, so its own error comes out.
        val error = transfer().exceptionOrNull()
        assertEquals(UnsupportedOperationException::class.java, error?.javaClass)
        // single() also fails unless exactly one event was logged, so no other event comes with
        // the failure.
        val failed = analytics.events.single()
        assertEquals("Leica Look Transfer failed", failed.name)
        assertEquals("UnsupportedOperationException", failed.properties["error"])
        // The progress is still driven to 1 although the transfer failed.
        assertEquals(1f, progress.last())
    }

    @Test
    fun noFileIsFetchedForADisconnectedCamera() {
        // The camera was never connected, and with the server stopped any fetch would fail with a
        // different error, so CameraNotConnected shows that the connection check comes first.
        server.stop()
        assertEquals(LeicaLookTransferError.CameraNotConnected, transfer().exceptionOrNull())
    }
}
