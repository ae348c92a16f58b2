package com.evrerex.oneleicaapp.download

import app.cache2.CacheDirectory
import app.cache2.LocalFileSource
import app.cache2.LocalMetaDataRepository
import app.camera.connection.CameraConnection
import app.camera.connection.Connected
import app.camera.util.hasSpecialCapability
import app.camera.util.toDisplayModelFromFamily
import app.util2.CameraConnections
import app.lifecycle2.EventLog
import app.media2.MediaDownloader
import app.media2.UniqueIdManager
import app.media3.MediaObjectRepository
import app.storage.DeviceStorage
import app.storage.ExternalStorage
import app.util.media.BitmapUtils
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.io.File
import app.download.media.AppContextHolder
import app.download.media.DownloadController
import app.download.media.MediaDownloadManager
import app.wakelock.WakeLockHolder
import app.camera.connection.ConnectionStateSource
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.dsl.worker
import org.koin.dsl.bind
import org.koin.dsl.module
import remote.AppPreferences
import resources.DateTimeProvider
import resources.RxUtils

/**
 * The download workers, which WorkManager creates through Koin, the camera media they reach, and the
 * download manager that queues them (the camera connection cancels its downloads through it), and
 * the camera and phone media repositories a download runs through.
 */
val downloadWorkersModule = module {
    single { AppPreferences(get<ConnectionStateSource>() as CameraConnection) }
    single { MediaDownloadManager(WakeLockHolder(androidContext()), get(), get(), get(), AppContextHolder(androidContext()), get()) } bind DownloadController::class
    worker { params -> DeleteAfterDownloadMediaWorker(androidContext(), params.get(), get()) }
    single { EventLog() }
    // The phone's media, whose files' camera unique ids tell which camera media are downloaded.
    single {
        val connection = get<ConnectionStateSource>() as CameraConnection
        LocalMetaDataRepository(androidContext(), CacheDirectory(File(androidContext().cacheDir, "extracted")), ExternalStorage(androidContext()),
            connection.leicaSdk.getToolService(), LocalFileSource(), BitmapUtils, get())
    }
    single {
        val connection = get<ConnectionStateSource>() as CameraConnection
        UniqueIdManager(androidContext(), get<LocalMetaDataRepository>(), lazy { connection.connectionService?.mediaService })
    }
    // Each connection that the live connection publishes is handed on in a Connected state with a
    // media repository of its own, which follows that connection until it ends; the latest is the
    // current connection's media. The saved camera being connected (the tapped card's) is saved with the
    // name the camera reports and the sync flag applied (unset: the model's default); a model that takes
    // the phone's date and time gets them, with its zone, on each connection when that flag is on.
    single<Observable<Connected>> {
        val connection = get<ConnectionStateSource>() as CameraConnection
        val ids = get<UniqueIdManager>()
        val downloads = get<MediaDownloadManager>()
        val dispatchers = get<EventLog>()
        connection.observeConnectionStates().toObservable()
            .doOnNext { info ->
                val savedCameraId = connection.lastConnection.savedCameraId ?: return@doOnNext
                RxUtils.subscribeSafely(connection.saver.findById(savedCameraId).flatMapCompletable { saved ->
                    val sync = saved.meta.syncDateTime ?: saved.meta.cameraModel.toDisplayModelFromFamily().capabilities.selectable
                    CameraConnection.saveConnection(saved, info, saved.meta.copy(cameraName = info.name, syncDateTime = sync), connection)
                    if (sync && saved.meta.cameraModel.hasSpecialCapability()) CameraConnections.getConnectionService(connection).controlService.setDateTime(DateTimeProvider().currentDateTime())
                    else Completable.complete()
                })
            }
            .map { Connected(MediaObjectRepository(connection, ids, downloads, dispatchers)) }
            .replay(1).autoConnect(0)
    }
    factory { get<Observable<Connected>>().blockingFirst().photoRepository }
    single { MediaDownloader(get<Observable<Connected>>().map { it.photoRepository }.toFlowable(BackpressureStrategy.LATEST), get(), DeviceStorage(androidContext()), get(), get()) }
    worker { params ->
        DownloadMediaWorker(androidContext(), params.get(), get(), get(), get(), get(), AppContextHolder(androidContext()), get<MediaDownloadManager>())
    }
}
