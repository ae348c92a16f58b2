package app.camera.format

import analytics4.AnalyticsTracker
import android.os.Looper
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.settings.camera.cameraSettingsModule
import org.junit.After
import org.junit.Assert.assertEquals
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
import analytics4.AnalyticsManager
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit

/** Formatting the stand-in camera's card from the format screen's view model, as the app's Koin makes it. */
@RunWith(RobolectricTestRunner::class)
class FormatStorageTest {
    private lateinit var card: File
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        card = Files.createTempDirectory("card").toFile()
        File(card, "L1000001.JPG").writeBytes(ByteArray(16))
        System.setProperty("camera.card", card.path)
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            // Downloads are the gallery's; disconnecting only asks them to stop.
            modules(appSettingsModule, cameraSettingsModule, module {
                single<DownloadController> {
                    object : DownloadController {
                        override fun cancelAll(reason: CancelReason) {}
                    }
                }
            })
        }
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    }

    @After
    fun disconnect() {
        connection.disconnect()
        stopKoin()
        System.clearProperty("camera.card")
        card.deleteRecursively()
    }

    @Test
    fun formatsTheCardAfterConfirmingAndRefusesAStorageTheCameraLacks() {
        val viewModel = GlobalContext.get().get<FormatStorageViewModel>()
        awaitTrue { viewModel.uiState.value.availableStorageOptions.isNotEmpty() }
        assertEquals(listOf(StorageOption.SD_CARD), viewModel.uiState.value.supportedStorageOptions.map { it.storageOption })

        viewModel.onAction(Confirmation(StorageOption.SD_CARD))
        assertEquals(Confirmation(StorageOption.SD_CARD), viewModel.uiState.value.formattingState!!.step)
        assertTrue(card.listFiles()!!.isNotEmpty())
        viewModel.format(StorageOption.SD_CARD)
        awaitTrue { viewModel.uiState.value.formattingState?.step is Success }
        assertTrue(card.listFiles()!!.isEmpty())
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        awaitTrue { analytics.lifecycle?.events?.size == 2 }
        assertEquals(listOf("Storage Formatting started", "Storage Formatting succeeded"), analytics.lifecycle!!.events.map { it.first })
        // The outcome stays shown for its timeout, then the sheet closes.
        awaitTrue { viewModel.uiState.value.formattingState == null }

        viewModel.format(StorageOption.CF_CARD)
        awaitTrue { viewModel.uiState.value.formattingState?.step is Failure }
        awaitTrue { analytics.lifecycle!!.events.last().first == "Storage Formatting failed" }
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
