package app.ui.actions

import analytics4.AnalyticsManager
import analytics4.AnalyticsTracker
import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.connection.WifiConnection
import app.camera2.BrassLook
import app.camera2.TealLook
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.appSettingsModule
import app.sync2.LeicaLookRepository
import com.evrerex.feature.leicalooks.looksModule
import id.CameraModel2
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** The Looks settings of the stand-in camera, through the view model the app's Koin makes. */
@RunWith(RobolectricTestRunner::class)
class LeicaLooksSettingsTest {
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        // Brass first: the stand-in camera takes this as another camera than the other tests' Teal, Brass, so the
        // Look deleted here stays deleted on this test's camera only.
        System.setProperty("camera.looks", "${BrassLook.BRASS.id},${TealLook.TEAL.id}")
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule, cameraSettingsModule, looksModule, module {
                single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
            })
        }
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // The connected camera is saved, as pairing saves it.
        val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
        CameraConnection.saveConnection(saved, connection.getSession()!!, saved.meta, connection)
        awaitTrue { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").onErrorComplete().blockingGet() != null }
    }

    @After
    fun disconnect() {
        connection.disconnect()
        stopKoin()
        System.clearProperty("camera.looks")
    }

    @Test
    fun selectsAndDeletesTheCamerasLooks() {
        val viewModel = GlobalContext.get().get<LeicaLooksSettingsViewModel>()
        val repository = GlobalContext.get().get<LeicaLookRepository>()
        awaitTrue { !viewModel.state.value.isLoading }
        assertEquals(setOf(TealLook.TEAL, BrassLook.BRASS), viewModel.state.value.looks)
        assertEquals(5, viewModel.state.value.maxAllowedLooksOnCamera)

        viewModel.onLookClicked(SelectedItemHolder(TealLook.TEAL))
        awaitTrue { viewModel.state.value.selection == SelectedItemHolder(TealLook.TEAL) }
        assertEquals(TealLook.TEAL, runBlocking { repository.fetchActiveLook().getOrThrow() })
        viewModel.onStandardLookClicked()
        awaitTrue { viewModel.state.value.selection == NoSelection }
        assertNull(runBlocking { repository.fetchActiveLook().getOrThrow() })

        // Edit mode: Remove waits for a marked Look, which it then deletes from the camera.
        viewModel.onActionClicked()
        assertFalse(viewModel.state.value.isActionEnabled)
        viewModel.onLookClicked(SelectedItemHolder(BrassLook.BRASS))
        assertTrue(viewModel.state.value.isActionEnabled)
        viewModel.onActionClicked()
        awaitTrue { viewModel.state.value.viewMode == ViewMode.Overview && viewModel.state.value.looks == setOf(TealLook.TEAL) }
        assertEquals(listOf(TealLook.TEAL), runBlocking { repository.fetchLooks().getOrThrow() })

        // The camera refuses a Look it no longer holds, and the selection stays.
        viewModel.onLookClicked(SelectedItemHolder(BrassLook.BRASS))
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        awaitTrue { analytics.lifecycle?.events.orEmpty().any { it.first == "Leica Look Selection failed" } }
        assertEquals(NoSelection, viewModel.state.value.selection)
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
