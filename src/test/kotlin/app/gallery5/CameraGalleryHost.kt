package app.gallery5

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import org.junit.Assert.assertEquals
import android.graphics.Color
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.ble.BLECameraManager
import app.bluetooth.BluetoothStateManager
import app.bluetooth.BluetoothStateMonitor
import app.bluetooth3.ServiceLocator
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.dialog.SystemNotificationSink
import androidx.core.app.NotificationManagerCompat
import app.permissions.PermissionRequester
import app.sdk.QualaraSettings
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import app.dialog.NotificationDispatcher
import app.dialog.NotificationSink
import app.download.media.DownloadController
import app.events.EventHolder
import app.scaffold.ScaffoldViewModel
import app.sdk.SdkPreconditionManager
import app.settings.appSettingsModule
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.applicationModule
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import features.FeatureSetProvider
import filter.galleryFilterModule
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The camera gallery tests' host: the stand-in camera's card with three solid-colour photos (and what
 * [fillCard] adds), the camera connected over an in-memory database of connections, and Koin with the
 * gallery's modules, then [modules], then the camera's own definitions and [more].
 */
class CameraGalleryHost(modules: List<Module> = emptyList(), fillCard: (File) -> Unit = {}, more: Module.(CameraConnection) -> Unit = {}) {
    private val app = RuntimeEnvironment.getApplication()
    val card: File = Files.createTempDirectory("card").toFile()
    private val database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()

    init {
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, colour ->
            val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(card, "L100000${i + 1}.JPG").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        fillCard(card)
        System.setProperty("camera.card", card.path)
        // WorkManager creates the download workers through Koin, as in the app.
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, Configuration.Builder().setWorkerFactory(KoinWorkerFactory()).build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazy { GlobalContext.get().get<DownloadController>() },
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        startKoin {
            androidContext(app)
            modules(listOf(applicationModule, appSettingsModule, downloadWorkersModule, galleryFilterModule, cameraGalleryModule) + modules + module {
                single<ConnectionStateSource> { connection }
                // The home's view model, which the gallery tells of its scrolling and whose sheet collapses it.
                viewModel { ScaffoldViewModel(object : FeatureSetProvider { override fun featureSet() = emptySet<Any>() }, get(), get(), get()) }
                single { BluetoothStateManager(ServiceLocator(), get<ConnectionsDatabase>().connectionDao(), BluetoothStateMonitor(androidContext()), get(), get()) }
                single<ConnectionsDatabase> { database }
                single { repository }
                // A finished download becomes a system notification, as in the app.
                single<NotificationSink> { NotificationDispatcher(SystemNotificationSink(androidContext(), NotificationManagerCompat.from(androidContext()), PermissionRequester(androidContext()), QualaraSettings())) }
                more(connection)
            })
        }
    }

    fun close() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }
}

/** The addresses of the files that a share sheet's chooser intent hands on. */
fun sharedFiles(chooser: Intent): List<Uri> {
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
    return if (send.action == Intent.ACTION_SEND) listOf(send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!)
    else send.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
}

/** A MediaStore item's file name. */
fun Context.displayName(uri: Uri): String =
    contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

/**
 * Ends an app that a test started with the stand-in camera's [card]: its download queue emptied (the app's WorkManager
 * outlives a test, and a download still running would hold the next test's downloads behind it), the camera disconnected.
 */
fun endStartedApp(app: Context, card: File) {
    androidx.work.WorkManager.getInstance(app).apply { cancelAllWork().result.get(); pruneWork().result.get() }
    (GlobalContext.get().get<ConnectionStateSource>() as CameraConnection).connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
    stopKoin()
    WorkManagerImpl.setDelegate(null)
    System.clearProperty("camera.card")
    card.deleteRecursively()
}
