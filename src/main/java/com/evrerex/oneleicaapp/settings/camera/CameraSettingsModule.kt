package com.evrerex.oneleicaapp.settings.camera

import androidx.room.Room
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.feature.LookSelector
import app.camera.feature.LeicaLookSelector
import app.camera.format.FormatStorageViewModel
import app.camera.settings2.CameraSettingsViewModel
import app.camera.settings3.CameraSettingsManager
import app.camera.settings3.SettingsMapper
import app.lifecycle2.EventLog
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.camera.settings.SettingsPresenter
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.download.media.DownloadController
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.ui.actions.LeicaLooksSettingsViewModel
import app.wifi.WifiOnlyDetector
import camera.metadata.ContentAuthenticitySetter
import camera.metadata.ContentCredentialsViewModel
import camera.metadata.CopyrightInfoFetcher
import camera.metadata.SigningStatusFetcher
import com.evrerex.oneleicaapp.settings.camera.contentCredentials.SetContentCredentialsUsecase
import com.evrerex.oneleicaapp.settings.camera.datetime.DateTimeViewModel
import firmware.update.ReportLogger
import lens.LensSettingsUpdater
import lens.ObvaRenViewModel
import lens.ObvaRenSource
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import obvaren.ui.ObvaRenManualSelectionViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import resources.DateTimeProvider
import sdformat.FormatSdCardPresenter

/** Koin definitions of the camera settings screens; the camera is the app's live connection. */
val cameraSettingsModule = module {
    // The saved camera connections; the live connection saves to them and the home's header reads them.
    single { Room.databaseBuilder(androidContext(), ConnectionsDatabase::class.java, "connections").build() }
    single {
        val database = get<ConnectionsDatabase>()
        ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
    }
    // The app's one live camera connection, over the SDK and the saved connections; the screens
    // that read or change the camera get it as ConnectionStateSource.
    single<ConnectionStateSource> {
        val app = androidContext()
        CameraConnection(LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).setLogger(ReportLogger()).build(),
            AppState(), BLECameraManager(), CameraRegistry(),
            get(), WifiOnlyDetector(), StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()),
            lazy { get<DownloadController>() }, lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
    }
    viewModel {
        val camera = get<ConnectionStateSource>()
        ContentCredentialsViewModel(SigningStatusFetcher(camera), ContentAuthenticitySetter(camera, get()),
            CopyrightInfoFetcher(camera), SetContentCredentialsUsecase(camera, get()), get(), get())
    }
    viewModel { DateTimeViewModel(get(), get(), DateTimeProvider()) }
    // The older format screen's presenter; the screen's holder keeps it.
    factory { FormatSdCardPresenter(get()) }
    viewModel { FormatStorageViewModel(get<ConnectionStateSource>() as CameraConnection, get()) }
    // Follows the live connection's state for as long as the app runs.
    single { CameraSettingsManager(get<ConnectionStateSource>() as CameraConnection) }
    // The settings hub over the live connection's settings.
    viewModel { CameraSettingsViewModel(get(), get(), get(), SettingsMapper(get()), EventLog()) }
    viewModel {
        val settings = get<CameraSettingsManager>()
        ObvaRenViewModel(ObvaRenSource(settings), LensSettingsUpdater(settings, get()))
    }
    // The Looks on the camera; the Looks repository and deleter come from the Looks definitions.
    viewModel { LeicaLooksSettingsViewModel(get(), LeicaLookSelector(get(), get(), get()), LookSelector(get(), get(), get()), get()) }
    // The live view's remote settings sheet; the Looks repository comes from the Looks definitions.
    factory { SettingsPresenter(get(), get(), LeicaLookSelector(get(), get(), get()), LookSelector(get(), get(), get()), get(), SettingsMapper(get()), EventLog()) }
    viewModel { params ->
        val settings = get<CameraSettingsManager>()
        ObvaRenManualSelectionViewModel(params.get(), ObvaRenSource(settings), LensSettingsUpdater(settings, get()), settings)
    }
}
