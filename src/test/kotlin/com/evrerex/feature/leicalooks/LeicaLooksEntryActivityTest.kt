/*
 * Exercises the Looks screens against a LooksServer serving a catalog from a local directory. A
 * temporary directory is set as the camera card through the camera.card system property, and a
 * CameraConnection is built on an in-memory connections database. connectionDefinitions runs
 * before each test: it points LutClient at the server's URL and starts Koin with the app's modules
 * plus this connection, and tearDown undoes each of these. The first test walks the catalog, a
 * Look's details and a transfer through the Compose semantics tree. The second checks
 * LeicaLooksDetailUiState's choice of transfer button directly, without any screen.
 */
package com.evrerex.feature.leicalooks

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.WifiConnection
import id.CameraModel2
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import android.content.Context
import app.camera.lut.LutClient
import app.camera.dispatch.LeicaLooksDetailUiState
import app.camera.dispatch.NoSupportedCameras
import app.camera.dispatch.TransferToAnotherCameraState
import app.camera.dispatch.TransferToMultipleCamerasState
import app.camera.dispatch.TransferToSingleCameraState
import app.camera2.BrassLook
import app.camera2.ChromeLook
import app.camera2.LeicaLooksCamera
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.settings.SettingsPreferences
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.connection.connectionModule
import com.evrerex.feature.geotagging.geotaggingModule
import app.di6.AppGraph
import app.camera.connection.ConnectionManager
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import looksserver.LooksServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The Looks screens as the home screen opens them: the catalog, a Look's details and its transfer. */
@RunWith(RobolectricTestRunner::class)
class LeicaLooksEntryActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The server starts while the test instance is built, so its URL exists before
     * connectionDefinitions stores it; tearDown stops it.
     */
    private val server = LooksServer(File("stubs/looksserver/catalog")).start()
    /**
     * A fresh card directory for each test, deleted recursively in tearDown.
     */
    private val card = Files.createTempDirectory("card").toFile()
    /**
     * Set in connectionDefinitions, because it needs the repository built there.
     */
    private lateinit var connection: CameraConnection
    /**
     * allowMainThreadQueries lets queries run on the test thread, which Room otherwise rejects.
     */
    private val database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).allowMainThreadQueries().build()

    @Before
    fun connectionDefinitions() {
        System.setProperty("camera.card", card.path)
        // commit writes synchronously, so the server URL is in place before any screen reads it.
        app.getSharedPreferences(LutClient.PREFERENCES, Context.MODE_PRIVATE).edit().putString(LutClient.SERVER_URL, server.url).commit()
        // The connection and Koin are given this same repository instance, so a connection saved
        // through one is seen through the other.
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        // The download controller's cancelAll does nothing; the remaining collaborators are fresh
        // instances.
        connection = CameraConnection(
            LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build(),
            AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(), StubTaskRunner(), EventHolder(),
            CameraRepository(), lazyOf(SdkPreconditionManager()),
            lazyOf(object : DownloadController { override fun cancelAll(reason: CancelReason) {} }),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
        // The app's settings, connection and Looks definitions, as OneLeicaApp starts them, with the
        // live connection to the stand-in camera.
        startKoin { androidContext(app); modules(appSettingsModule, connectionModule, geotaggingModule, AppGraph.graph, looksModule, module {
            // Screens that ask for a ConnectionStateSource get this test's connection.
            single<ConnectionStateSource> { connection }
            single { repository }
            // No class in the build implements ConnectionManager yet (CameraConnectionController is out); the
            // publisher only holds it.
            single<ConnectionManager> { object : ConnectionManager { override val autoReconnect = false; override fun disconnect() {} } }
        }) }
    }

    @After
    fun tearDown() {
        // Undoes connectionDefinitions and the field setup: Koin, the database, the server, the
        // system property and the card directory.
        stopKoin()
        database.close()
        server.stop()
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    /**
     * Collects the texts of a node and of all its descendants, depth first, from the unmerged
     * tree.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    /**
     * Finds the first view under view that is a Compose root, searching depth first.
     */
    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Runs 40 rounds of idling the main looper with 50 ms of real sleep between them, about two
     * seconds. This gives work on background threads time to post its results back.
     */
    private fun settle() = repeat(40) { ShadowLooper.idleMainLooper(); Thread.sleep(50) }

    /**
     * Uses the unmerged root, so each clickable node keeps its own children for texts and tap to
     * search.
     */
    private fun root(activity: LeicaLooksEntryActivity) = findRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode

    /** Taps the clickable node that shows [text]. */
    private fun tap(node: SemanticsNode, text: String): Boolean =
        if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) {
            node.config[SemanticsActions.OnClick].action!!.invoke()
            true
        } else node.children.any { tap(it, text) }

    @Test
    fun theCatalogMarksUnseenLooksAndALooksDetailsTransferItUpToItsDecryption() {
        // Chrome is marked as seen before the catalog opens, so only unseen Looks should carry the
        // New badge.
        GlobalContext.get().get<SettingsPreferences>().setSeenLeicaLooks(setOf(ChromeLook.CHROME.id))
        // The connect call waits for at most 15 s.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // The connected camera is saved as the app saves it, as a model that takes Looks.
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_SL3), "Q2-5012345", "pw", null)
        // Saving with the connection's session lets the Looks screens list it as a connected
        // camera of that model.
        CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
        val activity = Robolectric.buildActivity(LeicaLooksEntryActivity::class.java).setup().get()
        settle()
        val catalog = texts(root(activity))
        // The whole catalog text is the failure message, so a mismatch shows what was on screen.
        assertTrue(catalog.toString(), "Brass" in catalog && "Chrome" in catalog)
        // Brass is new, Chrome was seen.
        assertEquals(catalog.toString(), 1, catalog.count { it == "New" })

        // tap returns false when no clickable node shows Brass, and the assertion then fails.
        assertTrue(tap(root(activity), "Brass"))
        settle()
        // The Look's description shows once its details are open.
        assertTrue(texts(root(activity)).toString(), "Warm golden tones with soft contrast." in texts(root(activity)))
        // The connected camera takes Looks; its files come from the server, and the stand-in key provider stops the transfer.
        assertTrue(tap(root(activity), "Transfer to camera"))
        settle()
        // Only the start of the failure message is checked.
        assertTrue(texts(root(activity)).toString(), texts(root(activity)).any { it.startsWith("The transfer failed") })
    }

    @Test
    fun theTransferButtonGoesToTheCamerasThatTakeLooksAndLackTheLook() {
        // Builds a camera named name that holds the given Look ids. The flag passed before looks
        // is false only for LEICA_SOFORT_2, which the checks below show is never offered a
        // transfer.
        fun camera(name: String, model: CameraModel2, looks: Set<Int> = emptySet()) =
            LeicaLooksCamera(name, name, model, 0, 0, 0, null, model != CameraModel2.LEICA_SOFORT_2, looks)
        // Returns the button state that the detail state derives for Brass and these cameras, in
        // the order given.
        fun target(vararg cameras: LeicaLooksCamera) = LeicaLooksDetailUiState(BrassLook.BRASS, cameras.toList()).transferButtonState
        val sl3 = camera("SL3", CameraModel2.LEICA_SL3)
        val q3 = camera("Q3", CameraModel2.LEICA_Q3)

        // A camera that takes no Looks, alone, gives NoSupportedCameras. Next to SL3 it is left
        // out and SL3 becomes the single target. SL3 and Q3 together are both offered, in order.
        assertTrue(target(camera("Sofort", CameraModel2.LEICA_SOFORT_2)) is NoSupportedCameras)
        assertEquals(sl3, (target(sl3, camera("Sofort", CameraModel2.LEICA_SOFORT_2)) as TransferToSingleCameraState).camera)
        assertEquals(listOf(sl3, q3), (target(sl3, q3) as TransferToMultipleCamerasState).cameras)
        // Once one camera holds the Look, the button offers the others.
        val brassId = BrassLook.BRASS.id.trimStart('0').toInt()
        // With SL3 already holding Brass, only Q3 is offered.
        assertEquals(listOf(q3), (target(camera("SL3", CameraModel2.LEICA_SL3, setOf(brassId)), q3) as TransferToAnotherCameraState).camerasWithoutLook)
    }
}
