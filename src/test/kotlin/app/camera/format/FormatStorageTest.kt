/*
 * Takes FormatStorageViewModel from Koin's global context and runs the format flow: confirm,
 * format, wait for success and its analytics, then a storage the camera lacks. Before each test
 * insertCard makes a card directory holding one file and connectCamera connects. Afterwards the
 * connection closes, Koin stops and the card is ejected. Every step waits with settleMain on a
 * condition over the view model's state or the analytics plugin's events.
 */
package app.camera.format

import analytics4.AnalyticsTracker
import app.camera.connection.CameraConnection
import com.evrerex.oneleicaapp.settings.camera.connectCamera
import com.evrerex.oneleicaapp.settings.camera.settleMain
import hosts.ejectCard
import hosts.insertCard
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import analytics4.AnalyticsManager
import java.io.File

/** Formatting the stand-in camera's card from the format screen's view model, as the app's Koin makes it. */
@RunWith(RobolectricTestRunner::class)
class FormatStorageTest {
    private lateinit var card: File
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        card = insertCard()
        // A 16-byte file, so the card isn't empty and the later emptiness check shows that
        // formatting removed it.
        File(card, "L1000001.JPG").writeBytes(ByteArray(16))
        connection = connectCamera()
    }

    @After
    fun disconnect() {
        connection.disconnect()
        stopKoin()
        ejectCard(card)
    }

    @Test
    fun formatsTheCardAfterConfirmingAndRefusesAStorageTheCameraLacks() {
        val viewModel = GlobalContext.get().get<FormatStorageViewModel>()
        // Waits for the storage options to load before the supported ones are read.
        settleMain { viewModel.uiState.value.availableStorageOptions.isNotEmpty() }
        assertEquals(listOf(StorageOption.SD_CARD), viewModel.uiState.value.supportedStorageOptions.map { it.storageOption })

        viewModel.onAction(Confirmation(StorageOption.SD_CARD))
        // Confirming only moves the state to the confirm step; the file stays until format is
        // called.
        assertEquals(Confirmation(StorageOption.SD_CARD), viewModel.uiState.value.formattingState!!.step)
        assertTrue(card.listFiles()!!.isNotEmpty())
        viewModel.format(StorageOption.SD_CARD)
        settleMain { viewModel.uiState.value.formattingState?.step is Success }
        assertTrue(card.listFiles()!!.isEmpty())
        // single() fails unless exactly one analytics plugin is registered; its lifecycle record
        // holds events as pairs whose first part is the event's name.
        val analytics = (GlobalContext.get().get<AnalyticsTracker>() as AnalyticsManager).plugins.single()
        settleMain { analytics.lifecycle?.events?.size == 2 }
        assertEquals(listOf("Storage Formatting started", "Storage Formatting succeeded"), analytics.lifecycle!!.events.map { it.first })
        // The outcome stays shown for its timeout, then the sheet closes.
        settleMain { viewModel.uiState.value.formattingState == null }

        // CF_CARD isn't among the supported options, which were only SD_CARD above, so this format
        // ends in Failure.
        viewModel.format(StorageOption.CF_CARD)
        settleMain { viewModel.uiState.value.formattingState?.step is Failure }
        settleMain { analytics.lifecycle!!.events.last().first == "Storage Formatting failed" }
    }
}
