package app.firmwareupdate

import android.content.Context
import android.net.ConnectivityManager
import app.concurrency.FirmwareCache
import app.firmware.AnalyticsReporter
import app.firmware.CameraEventTracker
import app.firmware.CameraLogger
import app.firmware.FirmwareSource
import app.state.mapper.FirmwareDownloader
import app.state.mapper.FirmwareFileRepository
import camera.CameraLookup
import firmware.update.FirmwareUpdater
import firmware2.FirmwareInstaller
import logging.Logger
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The firmware update screen's definitions. The screen's view model gets its own downloader,
 * which holds the found firmware, the camera and the downloaded file for the install.
 */
val firmwareUpdateKoinModule = module {
    single { FirmwareCache() }
    single { AnalyticsReporter(get(), CameraLookup()) }
    factory { CameraEventTracker() }
    factory { CameraLogger(Logger()) }
    // Puts the firmware on the app's connected camera.
    single<FirmwareSource> { FirmwareUpdater(get(), get(), get()) }
    factory {
        val downloader = FirmwareDownloader(get(), get())
        FirmwareUpdateViewModel(
            get(),
            downloader,
            androidContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?,
            FirmwareInstaller(downloader, FirmwareFileRepository(get(), downloader)),
            get(),
            get(),
        )
    }
}
