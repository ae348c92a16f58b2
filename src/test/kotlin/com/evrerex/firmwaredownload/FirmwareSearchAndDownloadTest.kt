/*
 * Runs the firmware search and download through the real Koin module against a test firmware
 * server host. A shadowed download manager performs the downloads, and the network is shadowed as
 * online. search runs the search use case for one device and blocks on its result. finalState
 * subscribes to a found firmware's download state and blocks until it is Downloaded or Failed.
 * Koin starts before each test and stops after it, while the host is connected in setUp.
 */
package com.evrerex.firmwaredownload

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import camera.CameraModel
import com.evrerex.firmwaredownload.di.firmwareDownloadKoinModule
import com.evrerex.firmwaredownload.download.FirmwareDownloadService
import com.evrerex.firmwaredownload.download.FirmwareDownloadManager.DownloadError
import com.evrerex.firmwaredownload.download.model.FirmwareDownloadState
import com.evrerex.firmwaredownload.model.LeicaDevice
import com.evrerex.firmwaredownload.model.UpdatableFirmware
import com.evrerex.firmwaredownload.search.SearchForNewFirmwaresUseCase
import hosts.DownloadingShadowDownloadManager
import hosts.FirmwareServerHost
import java.io.File
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DownloadingShadowDownloadManager::class])
class FirmwareSearchAndDownloadTest {

    @Before
    fun setUp() {
        // The host's network: online.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The network counts as online only when its capabilities include internet; the offline
        // test replaces them with an empty set.
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) },
        )
        FirmwareServerHost.connect()
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(firmwareDownloadKoinModule)
        }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * With shouldDownload true the search also starts downloading what it finds. blockingGet
     * rethrows the search's error, which the offline test catches.
     */
    private fun search(device: LeicaDevice): List<UpdatableFirmware> =
        get<SearchForNewFirmwaresUseCase>(SearchForNewFirmwaresUseCase::class.java)
            .execute(listOf(device), shouldDownload = true)
            .blockingGet()

    /**
     * Intermediate states are filtered out, and the timeout makes a stuck download fail the test
     * after 20 s instead of hanging.
     */
    private fun finalState(firmware: UpdatableFirmware): FirmwareDownloadState =
        get<FirmwareDownloadService>(FirmwareDownloadService::class.java)
            .observeDownloadState(firmware)
            .filter { it is FirmwareDownloadState.Downloaded || it is FirmwareDownloadState.Failed }
            .timeout(20, TimeUnit.SECONDS)
            .blockingFirst()

    @Test
    fun anUpdateIsFoundAndDownloaded() {
        // The latest released firmware wins over an older one and one not released yet.
        val found = search(LeicaDevice("camera-1", CameraModel.LEICA_Q3, "2.0.0")).single()
        assertEquals("3.0.0", found.firmware.version)
        assertEquals("Faster autofocus", found.firmware.features.single().title.single().value)

        val state = finalState(found) as FirmwareDownloadState.Downloaded
        // The downloaded file must hold the same text as the server's file.
        assertEquals(File(FirmwareServerHost.FOLDER, "Q3_3.0.0.bin").readText(), File(state.fileUri).readText())
    }

    @Test
    fun aFirmwareAlreadyOnThePhoneIsReportedDownloadedForAnotherCamera() {
        // This download must finish first so the file is on the phone when the second camera
        // searches.
        finalState(search(LeicaDevice("camera-1", CameraModel.LEICA_Q3, "2.0.0")).single())

        // A different camera with the same model and version gets the same firmware, and its state
        // must be Downloaded.
        val again = search(LeicaDevice("camera-5", CameraModel.LEICA_Q3, "2.0.0")).single()
        assertTrue(finalState(again) is FirmwareDownloadState.Downloaded)
    }

    @Test
    fun theApiKeyIsLoggedRedacted() {
        val logged = mutableListOf<String>()
        val handler = object : Handler() {
            // Collects each message logged under OkHttpClient's logger name.
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() = Unit
            override fun close() = Unit
        }
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name)
        okHttpLog.addHandler(handler)
        try {
            search(LeicaDevice("camera-2", CameraModel.LEICA_Q3, "3.0.0"))
        } finally {
            okHttpLog.removeHandler(handler)
        }
        // The header must appear with its value masked, and no logged line may contain the key
        // itself.
        assertTrue(logged.contains("x-api-key: \u2588\u2588"))
        assertTrue(logged.none { FirmwareServerHost.API_KEY in it })
    }

    @Test
    fun noNewerFirmwareFindsNothing() {
        // 4.0.0 lists 3.0.0 but is not released yet.
        assertTrue(search(LeicaDevice("camera-2", CameraModel.LEICA_Q3, "3.0.0")).isEmpty())
    }

    @Test
    fun aFailedDownloadIsReported() {
        // The search still finds one firmware; only its download fails, and it fails with a
        // DownloadError.
        val found = search(LeicaDevice("camera-3", CameraModel.LEICA_M11, "1.0.0")).single()

        val state = finalState(found) as FirmwareDownloadState.Failed
        assertTrue(state.throwable is DownloadError)
    }

    @Test
    fun offlineSearchFailsWithNoInternetConnection() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // Empty capabilities make the network offline.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())

        val error = runCatching { search(LeicaDevice("camera-4", CameraModel.LEICA_Q3, "2.0.0")) }.exceptionOrNull()
        // The search's error carries an UnknownHostException as its cause.
        assertTrue(error?.cause is UnknownHostException)
    }
}
