package com.evrerex.oneleicaapp.download

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.module
import remote.AppPreferences

/** The download workers, which WorkManager creates through Koin, and the camera media they reach. */
val downloadWorkersModule = module {
    single { AppPreferences(get<ConnectionStateSource>() as CameraConnection) }
    worker { params -> DeleteAfterDownloadMediaWorker(androidContext(), params.get(), get()) }
}
