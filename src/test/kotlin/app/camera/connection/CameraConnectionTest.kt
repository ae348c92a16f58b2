/*
 * Connects a hand-built CameraConnection through the SDK from LeicaSdkBuilder, then checks its
 * session, state streams and saved connections, and how it disconnects. connection() wires the
 * connection to an in-memory Room repository and to a DownloadController that only records the
 * reasons it is cancelled with. The camera.card system property is set to a fresh temporary
 * directory before each test and cleared after it. The repository and database fields are filled
 * by connection(), so each test has to call it before the @After step closes the database.
 */
package app.camera.connection

import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.camera.status.ConnectedState
import app.camera.status.Disconnected
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import id.CameraModel2
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The live connection to the stand-in camera, through the SDK as the app builds it. */
@RunWith(RobolectricTestRunner::class)
class CameraConnectionTest {
    /**
     * Created fresh for each test, so no test sees files another test left in the directory.
     */
    private lateinit var card: File
    /**
     * Every reason passed to cancelAll, in order; the disconnect test expects exactly one entry.
     */
    private val cancelled = mutableListOf<CancelReason>()
    private val appState = AppState()
    /**
     * Set by connection(); ejectCard closes it, so a test that never calls connection() fails in
     * teardown.
     */
    private lateinit var database: ConnectionsDatabase
    private lateinit var repository: ConnectionRepository

    @Before
    fun insertCard() {
        card = Files.createTempDirectory("card").toFile()
        System.setProperty("camera.card", card.path)
    }

    @After
    fun ejectCard() {
        System.clearProperty("camera.card")
        card.deleteRecursively()
        // Only the database from the last connection() call is closed, because each call replaces
        // the field.
        database.close()
    }

    private fun connection(): CameraConnection {
        val app = RuntimeEnvironment.getApplication()
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        // An in-memory database starts empty for every connection and is gone once closed.
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        // ConnectionDaos takes the Room-generated implementation class, hence the cast.
        repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        val downloads = object : DownloadController {
            override fun cancelAll(reason: CancelReason) {
                cancelled += reason
            }
        }
        // lazyOf wraps instances that are already built, so the precondition manager, the download
        // controller and the media worker exist before the connection asks for them.
        return CameraConnection(sdk, appState, BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
    }

    @Test
    fun connectsToTheCameraOnTheNetworkAndDisconnects() {
        val connection = connection()
        // Before connect there is no session.
        assertEquals(null, connection.getSession())

        // This blockingAwait overload returns false on timeout instead of throwing, so a slow
        // connect shows up in the assertions that follow.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)

        assertTrue(connection.isOnline)
        assertEquals("Q2-5012345", connection.getSession()?.name)
        assertEquals("5012345", connection.connectionService!!.infoService.cameraDetails.serialNumber)
        // blockingFirst takes the current first emission; once connected, it already carries the
        // camera's name.
        assertEquals("Q2-5012345", connection.observeConnectionStates().blockingFirst().name)
        assertTrue(appState.observeConnectionState().blockingFirst() is ConnectedState)
        val service = connection.connectionService!!
        // The established connection is saved with the meta it is given.
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.UNKNOWN),
            ssid = "Q2-5012345", encryptedWifiPw = "pw", bssid = null)
        // Same meta, now with the serial number the camera reported.
        val meta = saved.meta.copy(serialNumber = "5012345")
        CameraConnection.saveConnection(saved, connection.getSession()!!, meta, connection)
        // The repository can emit an empty list before the write lands. The filter waits for the
        // first non-empty list, which must hold the connection carrying the new meta rather than
        // its original one.
        assertEquals(listOf(saved.withMeta(meta)), repository.observeConnections().filter { it.isNotEmpty() }.blockingFirst())

        connection.disconnect()

        assertFalse(connection.isOnline)
        assertEquals(Disconnected, connection.observeState().blockingFirst())
        // One disconnect cancels the downloads exactly once, with Disconnect as the reason.
        assertEquals(listOf(CancelReason.Disconnect), cancelled)
        // The registry closes the SDK connection in the background.
        var waited = 0
        // At most 100 polls of 50 ms, about 5 seconds, before the assertion below decides.
        while (service.hasCameraConnection() && waited++ < 100) Thread.sleep(50)
        assertFalse(service.hasCameraConnection())
    }

    @Test
    fun aLostConnectionIsNotClosedAgainOnDisconnect() {
        val connection = connection()
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val service = connection.connectionService!!

        // As the home screen disconnects while the camera is to reconnect: recorded as lost.
        connection.disconnect(autoReconnect = true).blockingAwait()

        // The state reads Disconnected here too, as with a plain disconnect.
        assertEquals(Disconnected, connection.observeState().blockingFirst())
        // Gives any background close the same kind of chance it gets in the first test.
        Thread.sleep(300)
        // Unlike the plain disconnect, this one leaves the SDK's camera connection open.
        assertTrue(service.hasCameraConnection())
    }
}
