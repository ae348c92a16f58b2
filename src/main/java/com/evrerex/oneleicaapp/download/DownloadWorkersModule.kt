package com.evrerex.oneleicaapp.download

import app.camera.connection.CameraConnection
import app.download.media.AppContextHolder
import app.download.media.DownloadController
import app.download.media.DownloadManager2
import app.wakelock.WakeLockHolder
import app.camera.connection.ConnectionStateSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.bind
import org.koin.dsl.module
import remote.AppPreferences

/**
 * The download workers, which WorkManager creates through Koin, the camera media they reach, and the
 * download manager that queues them (the camera connection cancels its downloads through it).
 */
val downloadWorkersModule = module {
    single { AppPreferences(get<ConnectionStateSource>() as CameraConnection) }
    single { DownloadManager2(WakeLockHolder(androidContext()), get(), get(), get(), AppContextHolder(androidContext()), get()) } bind DownloadController::class
    worker { params -> DeleteAfterDownloadMediaWorker(androidContext(), params.get(), get()) }
}
