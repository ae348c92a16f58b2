/*
 * Koin module that wires the classic Bluetooth camera stack and the screens built on it. One
 * BluetoothCameraRepository, one SdkApi and one ClassicBluetoothConnector are held as singletons.
 * The connector is handed the appState of whatever CameraConnection is bound as
 * ConnectionStateSource. The per-use imaging actions are factories, so each injection gets a fresh
 * object, while the two photo view models build their storage, importer and share helpers inline.
 * Koin resolves each get() by type only when a definition is first requested, so a missing binding
 * surfaces at that moment rather than when the module loads.
 */
package com.evrerex.oneleicaapp.connection

import androidx.room.Room
import app.bluetooth4.BluetoothConnector
import app.bluetooth4.BluetoothCameraRepository
import app.bluetooth4.BluetoothDeviceFilter
import app.camera.connection.CameraConnection
import app.camera.connection.ClassicBluetoothConnector
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.state.CameraModelResolver
import app.connections.ConnectionDaos
import app.sdk.SdkApi
import app.util.media.BitmapUtils
import com.evrerex.sdk.qualara.QualaraSdk
import android.os.Environment
import app.importer.PhotoImporter
import app.permissions.PermissionRequester
import app.qualara.DeviceStateObserver
import app.sdk.QualaraSettings
import app.storage.ExternalStorage
import app.storage.FileOperations
import java.io.File
import memories.CameraMainViewModel
import app.qualara.DeviceStateRequest
import app.util2.CoroutineDispatchers
import imaging.ImageEncoder
import media.share.ShareImageHelper
import media.share.ThumbnailRepository
import preview.PrintViewModel
import printing.SettingsStore
import printing.StatusHolder
import share.ShareTarget
import imaging.CameraInfoReader
import imaging.CaptureImageAction
import imaging.LiveViewAction
import imaging.PrintImageAction
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import qualara.remote.CameraViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import sdk.SdkVersionProvider

/**
 * The print camera's connection over classic Bluetooth, as app.camera.dispatch.DefinitionDispatcher
 * builds it: it reports its state to the app state of the live camera connection. The print
 * camera's remote control (live view, shot, print) runs through it, as app.di7.ServiceDefinitions
 * hands it on.
 */
val classicBluetoothModule = module {
    // Built once per container; the connector gets its own CoroutineScope on Dispatchers.Default,
    // created together with this singleton rather than tied to any screen's lifecycle.
    single {
        BluetoothCameraRepository(
            BluetoothConnector(androidContext(), SdkVersionProvider(), BluetoothDeviceFilter(CameraModelResolver()), CoroutineScope(Dispatchers.Default))
        )
    }
    single<SdkApi> { QualaraSdk(androidContext()) }
    // The cast throws ClassCastException at first resolution if the ConnectionStateSource bound
    // elsewhere is not a CameraConnection; the connector receives that connection's appState, not
    // the source object itself.
    single {
        ClassicBluetoothConnector(
            get(), get(), get(),
            (get<ConnectionStateSource>() as CameraConnection).appState, get(), get()
        )
    }
    // Factories: every injection builds a new action object, while the dependency each one takes
    // is resolved from the container as usual.
    factory { LiveViewAction(get()) }
    factory { CaptureImageAction(get(), BitmapUtils) }
    factory { PrintImageAction(get()) }
    factory { DeviceStateRequest(get()) }
    factory { CameraInfoReader(get()) }
    // Written out in full because imaging.CameraConnection is a different type from the
    // app.camera.connection.CameraConnection imported above.
    factory { imaging.CameraConnection(get()) }
    // BitmapUtils is passed as an object; the other eight arguments are looked up by the
    // constructor's parameter types, so each of those types must be bound in a loaded module.
    viewModel { CameraViewModel(get(), get(), get(), get(), get(), get(), BitmapUtils, get(), get()) }
    // The print preview's photo: the media, where it was opened and from which gallery.
    single { SettingsStore(get()) }
    // A factory, so each request gets a new ShareTarget.
    factory { ShareTarget() }
    // The memories: the camera's photos land in the cache, then move to a folder in Pictures.
    viewModel {
        // rootDir is set on this fresh instance before FileOperations receives it, so file
        // operations resolve against the shared Pictures directory.
        val storage = ExternalStorage(androidContext()).apply {
            rootDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        }
        val permissions = PermissionRequester(androidContext())
        // The same PermissionRequester goes to FileOperations here and to the view model below,
        // and the same files object feeds both PhotoImporter and the view model.
        val files = FileOperations(permissions, QualaraSettings(), storage, "memories")
        // mkdirs() runs on every view model creation and returns false when the folder already
        // exists; that result is ignored, so repeats need no check.
        val landing = File(androidContext().cacheDir, "memories").apply { mkdirs() }
        CameraMainViewModel(
            get(), PhotoImporter(files, landing, BitmapUtils, get()), files, permissions,
            ShareImageHelper(androidContext(), CoroutineDispatchers()), get(),
        )
    }
    // params[0], params[1] and params[2] are read by position from the caller's parametersOf, so
    // the caller must pass three values in that order or creation fails.
    viewModel { params ->
        PrintViewModel(
            params[0], params[1], params[2], DeviceStateObserver(get()), StatusHolder(), ImageEncoder(get()), get(),
            ThumbnailRepository(get(), BitmapUtils, CoroutineDispatchers()),
            ShareImageHelper(androidContext(), CoroutineDispatchers()), get(), get(),
        )
    }
}
