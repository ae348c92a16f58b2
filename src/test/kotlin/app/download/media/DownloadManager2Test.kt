package app.download.media

import android.os.Looper
import android.provider.MediaStore
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.CameraSettingsBp2
import app.camera.settings3.CameraSettingsManager
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.dialog.MediaDownloadFinishedEvent
import app.dialog.NotificationSink
import app.dialog.RegistrationResponse
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.settings.appSettingsModule
import app.state.AppState
import app.task.StubTaskRunner
import app.wakelock.ImageQuality
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.applicationModule
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import devicemedia.PhoneMediaProvider
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import notification.IdleDownloadManagerState
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/** A camera photo queued on the app's DownloadManager2 is downloaded by its worker into MediaStore. */
@RunWith(RobolectricTestRunner::class)
class DownloadManager2Test {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var card: File
    private lateinit var database: ConnectionsDatabase
    private val photo = ByteArray(300) { (it * 7).toByte() }
    private val shown = mutableListOf<RegistrationResponse>()

    @Before
    fun setUp() {
        card = Files.createTempDirectory("card").toFile()
        File(card, "L1000001.JPG").writeBytes(photo)
        System.setProperty("camera.card", card.path)
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        val configuration = Configuration.Builder().setWorkerFactory(KoinWorkerFactory()).build()
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, configuration, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
    }

    @After
    fun tearDown() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    private fun connectedCamera(): CameraConnection {
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()),
            lazy { GlobalContext.get().get<DownloadController>() }, lazyOf(CameraMediaWorker()), CameraConnectionDb(), CameraSettingsBp2())
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        return connection
    }

    @Test
    fun aQueuedPhotoLandsInMediaStore() {
        val connection = connectedCamera()
        startKoin {
            androidContext(app)
            modules(applicationModule, appSettingsModule, downloadWorkersModule, module {
                single<ConnectionStateSource> { connection }
                single<NotificationSink> {
                    object : NotificationSink {
                        override fun handle(event: RegistrationResponse) { shown += event }
                        override fun dismiss() = Unit
                    }
                }
                single { CameraSettingsManager(connection) }
            })
        }
        val manager = GlobalContext.get().get<DownloadManager2>()

        manager.enqueue(listOf(DownloadMediaRequest("L1000001", ImageQuality.JPG, false, false)))

        val state = manager.observeItemState("L1000001")
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (manager.items.isEmpty() && manager.overallState.value == IdleDownloadManagerState) return@repeat
            Thread.sleep(50)
        }
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            val uri = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            assertArrayEquals(photo, app.contentResolver.openInputStream(uri)!!.use { stream -> stream.readBytes() })
        }
        assertEquals(NoProgressState, state.value)
        assertEquals(listOf(MediaDownloadFinishedEvent(1)), shown)
    }
}
