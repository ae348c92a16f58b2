/*
 * Runs CameraSettingsManager and the classes built on it against a live camera connection: white
 * balance is read, written and mapped to a shown item, lens detection goes through ObvaRenSource
 * and LensSettingsUpdater, and content credentials go through SetContentCredentialsUsecase and
 * ContentCredentialsViewModel. Before each test a fresh CameraConnection is built on an in-memory
 * Room database and a temp card directory, without connecting; each test connects on its own.
 * Teardown stops Koin and, if still online, restores white balance and lens detection before
 * disconnecting. Analytics goes to small trackers that only record logged events.
 */
package app.camera.settings3

import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.connection.NotConnectedException
import net.grandcentrix.leicasdk.LeicaException
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import analytics4.MapUserProperty
import app.camera.util.UserProperty
import app.lens.AutoLensMode
import app.lens.MLens
import app.lens.ManualMLensMode
import app.lens.ManualRLensMode
import app.lens.RLens
import kotlinx.coroutines.runBlocking
import lens.LensSettingsUpdater
import lens.ObvaRenSource
import camera.metadata.ContentCredentials
import camera.metadata.ContentCredentialsEventHandler
import app.camera.connection.ConnectionStateSource
import camera.metadata.ContentCredentialsViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.android.ext.koin.androidContext
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase
import net.grandcentrix.libleica.CopyrightInfo
import org.junit.After
import org.koin.dsl.module
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** The camera's settings, lens detection and content credentials, read, shown and changed on the stand-in camera. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsManagerTest {
    private lateinit var card: File
    private lateinit var database: ConnectionsDatabase
    private lateinit var connection: CameraConnection
    /**
     * Shared by the hand-built connection and the Koin module in the last test; cancelAll does
     * nothing.
     */
    private val downloads = object : DownloadController {
        override fun cancelAll(reason: CancelReason) {}
    }

    @Before
    fun connect() {
        card = Files.createTempDirectory("card").toFile()
        System.setProperty("camera.card", card.path)
        val app = RuntimeEnvironment.getApplication()
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
    }

    @After
    fun disconnect() {
        // Called in every test, including those that never start Koin.
        stopKoin()
        // The stand-in camera lives as long as the JVM: its settings go back to what it starts with.
        if (connection.isOnline) {
            val manager = CameraSettingsManager(connection)
            manager.setSettingValue(SettingValue.WHITE_BALANCE_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
            manager.setSettingValue(SettingValue.LENS_DETECTION_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        }
        connection.disconnect()
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    @Test
    fun readsShowsAndChangesTheWhiteBalance() {
        val manager = CameraSettingsManager(connection)
        // Before connecting, the read fails with NotConnectedException; await() blocks until the
        // observer has terminated.
        manager.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).test().await().assertError(NotConnectedException::class.java)

        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // The camera must report white balance among its supported types before it is observed and
        // mapped.
        assertTrue(SettingType.WHITE_BALANCE in manager.loadSupportedSettings().blockingGet())
        val result = manager.observeSetting(SettingType.WHITE_BALANCE, Priority.HIGH, false).blockingGet()
        // One result and an empty second list give a single item, whose title, icon and selected
        // value are checked next.
        val item = SettingsMapper(connection).buildSettingItems(listOf(SettingResultType(SettingType.WHITE_BALANCE, result)), emptyList()).single()
        assertEquals(R.string.SettingsView_titleWhiteBalance, item.typeTitle)
        // The expected icon comes from the label table for the current value; getValue throws if
        // that value has no entry, and the !! fails if the entry has no icon.
        assertEquals(IconDrawable(SettingOptions.settingValueLabels.getValue(result.currentValue).icon!!), item.drawable)
        // Exactly one value is marked selected, and it is the current one.
        assertEquals(listOf(result.currentValue), item.values.filter { it.selected }.map { it.settingValue })

        manager.setSettingValue(SettingValue.WHITE_BALANCE_TUNGSTEN, false).blockingAwait(10, TimeUnit.SECONDS)
        assertEquals(SettingValue.WHITE_BALANCE_TUNGSTEN, manager.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())

        // A value the camera does not offer is refused, after the retries, and the setting stays.
        val refused = manager.setSettingValue(SettingValue.WHITE_BALANCE_FLASH, false).test()
        // await(10, SECONDS) returns true only if the set ended in time; the refusal then arrives
        // as a LeicaException.
        assertTrue(refused.await(10, TimeUnit.SECONDS))
        refused.assertError(LeicaException::class.java)
        assertEquals(SettingValue.WHITE_BALANCE_TUNGSTEN, manager.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())
    }

    @Test
    fun setsTheLensDetectionToAManualLensAndBack() = runBlocking {
        val manager = CameraSettingsManager(connection)
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val events = mutableListOf<AnalyticsEvent>()
        val analytics = object : AnalyticsTracker {
            override fun setUserProperty(property: UserProperty) {}
            override fun logEvent(event: AnalyticsEvent) { events += event }
            override fun enqueueSetting(property: MapUserProperty) {}
        }
        val source = ObvaRenSource(manager)
        val updater = LensSettingsUpdater(manager, analytics)
        // The camera starts in automatic detection, which teardown restores after each test.
        assertEquals(AutoLensMode(true), source.readObvaRenMode().getOrThrow())

        val manual = ManualMLensMode(MLens.M_35_F_1_4_ASPH_11873)
        // A single change to a manual M lens logs two events: the detection type first, then the
        // selected M lens.
        assertTrue(updater.setObvaRenMode(manual).isSuccess)
        assertEquals(manual, source.readObvaRenMode().getOrThrow())
        assertEquals(listOf("LENS_DETECTION", "SELECTED_LENS_M"), events.map { it.properties["type"] })

        // The camera offers no R-mount detection: the change fails and the M lens stays.
        assertTrue(updater.setObvaRenMode(ManualRLensMode(RLens.R_R_ADAPTER_M)).isFailure)
        assertEquals(manual, source.readObvaRenMode().getOrThrow())
    }

    @Test
    fun setsTheContentCredentialsAndRefusesTooLongOnes() = runBlocking {
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val events = mutableListOf<AnalyticsEvent>()
        val analytics = object : AnalyticsTracker {
            override fun setUserProperty(property: UserProperty) {}
            override fun logEvent(event: AnalyticsEvent) { events += event }
            override fun enqueueSetting(property: MapUserProperty) {}
        }
        val usecase = SetContentCredentialsUsecase(connection, analytics)
        val settings = connection.connectionService!!.settingService
        // Read before any change so that the end of the test can put the camera's values back.
        val previous = ContentCredentials(settings.getCopyrightInfo().name, settings.getCopyrightInfo().artist)

        val credentials = ContentCredentials("(c) Studio", "Ann Smith")
        assertTrue(usecase.setCopyrightInfo(credentials, previous).isSuccess)
        assertEquals(CopyrightInfo("(c) Studio", "Ann Smith"), settings.getCopyrightInfo())
        assertEquals("COPYRIGHT_ARTIST", events.single().properties["type"])

        // A 21-character name is refused as NameTooLong, and the camera keeps the values set just
        // before.
        val tooLong = usecase.setCopyrightInfo(ContentCredentials("x".repeat(21), "Ann Smith"), credentials)
        assertTrue(tooLong.exceptionOrNull() is SetContentCredentialsUsecase.Error.NameTooLong)
        assertEquals(CopyrightInfo("(c) Studio", "Ann Smith"), settings.getCopyrightInfo())
        settings.setCopyrightInfo(CopyrightInfo(previous.copyright, previous.producer))
    }

    @Test
    fun contentCredentialsViewModelLoadsEditsAndSaves() {
        // The view model and the connection below come from this graph, as the settings screens
        // get them, with the no-op download controller.
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            // Downloads are the gallery's; disconnecting only asks them to stop.
            modules(appSettingsModule, cameraSettingsModule, module { single<DownloadController> { downloads } })
        }
        // The app's own live connection, as the camera settings screens get it from Koin.
        val connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        // This connection differs from the one built in connect(), and teardown's isOnline check
        // looks only at that one, so this test disconnects its own at the end.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        val settings = connection.connectionService!!.settingService
        val previous = runBlocking { settings.getCopyrightInfo() }
        // As ContentCredentialsFragment gets it; the fragment itself is left out: a composed view here stops
        // the later Compose tests in this JVM from recomposing.
        val viewModel = GlobalContext.get().get<ContentCredentialsViewModel>()
        // savedCredentials is set once the view model has loaded from the camera, so the state is
        // only compared after that.
        awaitTrue { viewModel.savedCredentials != null }
        assertEquals(ContentCredentials(previous.name, previous.artist), viewModel.state.value.credentials)

        viewModel.updateState(ContentCredentialsEventHandler("(c) Studio", 1))
        // reloadCredentials sends the edits here; with é as the artist the camera keeps its
        // previous values, checked after a fixed 500 ms because nothing is expected to change.
        viewModel.updateState(ContentCredentialsEventHandler("\u00e9", 0))
        viewModel.reloadCredentials()
        Thread.sleep(500)
        assertEquals(previous, runBlocking { settings.getCopyrightInfo() })

        viewModel.updateState(ContentCredentialsEventHandler("Ann Smith", 0))
        viewModel.reloadCredentials()
        awaitTrue { runBlocking { settings.getCopyrightInfo() } == CopyrightInfo("(c) Studio", "Ann Smith") }
        runBlocking { settings.setCopyrightInfo(previous) }
        connection.disconnect()
    }

    /**
     * Polls every 20 ms and fails as soon as 10 s have passed; unlike await in the settings sheet
     * test, it runs nothing on the main looper.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }
}
