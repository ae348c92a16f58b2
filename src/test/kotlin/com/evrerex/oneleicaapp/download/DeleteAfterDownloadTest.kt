/*
 * Runs the media download and deletion path in Robolectric against a camera whose card is a fresh
 * temporary directory holding two identical photos. setUp creates the card, registers
 * PhoneMediaProvider for MediaStore and installs a test WorkManager whose workers come from Koin.
 * Each test then connects a camera with connectedCamera() and only afterwards starts Koin, because
 * its module hands that connection out as ConnectionStateSource. The tests cover
 * DeleteAfterDownloadMediaWorker on its own, the deletion MediaDownloadManager queues when a batch
 * completes, and a queued download landing in MediaStore. Background work runs on other threads,
 * so each test alternates idling the main looper with short sleeps.
 */
package com.evrerex.oneleicaapp.download

import android.os.Looper
import android.provider.MediaStore
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.TestWorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import app.ble.BLECameraManager
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionRepository
import app.camera.connection.ConnectionStateSource
import app.camera.media.CameraMediaWorker
import app.camera.registry.CameraRegistry
import app.camera.repository.CameraRepository
import app.camera.settings.ConnectedCameraSettings
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.camera.settings3.CameraSettingsManager
import app.download.media.CancelReason
import app.download.media.DownloadMediaRequest
import app.download.media.NoProgressState
import app.download.media.DownloadController
import app.download.media.MediaDownloadManager
import app.download.media.ItemState
import app.dialog.DialogNotificationSink
import app.dialog.NotificationDispatcher
import app.dialog.MediaDownloadFailedEvent
import app.dialog.MediaDownloadFinishedEvent
import app.wakelock.ImageQuality
import devicemedia.PhoneMediaProvider
import notification.IdleDownloadManagerState
import app.dialog.NotificationSink
import app.dialog.OverrideRule
import app.dialog.RegistrationResponse
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.applicationModule
import app.events.EventHolder
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

/**
 * Downloads from the stand-in camera: a queued photo lands in MediaStore, and after a download the
 * chosen media are deleted from the card by the worker.
 */
@RunWith(RobolectricTestRunner::class)
class DeleteAfterDownloadTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new temporary directory per test, so files deleted by one test are back for the next.
     */
    private lateinit var card: File
    /**
     * Assigned in connectedCamera() and closed in tearDown(), so every test has to call
     * connectedCamera().
     */
    private lateinit var database: ConnectionsDatabase
    /**
     * 64 bytes whose value equals their index, 0 through 63. Both card files hold exactly these
     * bytes, and the MediaStore copy is compared against them.
     */
    private val photo = ByteArray(64) { i -> i.toByte() }

    @Before
    fun setUp() {
        card = Files.createTempDirectory("card").toFile()
        // Media ids used below are these names without the .JPG extension, e.g. id L1000001 for
        // L1000001.JPG.
        listOf("L1000001.JPG", "L1000002.JPG").forEach { File(card, it).writeBytes(photo) }
        // The card path is passed through the camera.card system property; the assertions on this
        // directory's files rely on the connected camera using it.
        System.setProperty("camera.card", card.path)
        // With the provider registered under the MediaStore authority, contentResolver calls on
        // MediaStore URIs reach PhoneMediaProvider, which the download test queries.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // KoinWorkerFactory builds each worker from the Koin context current when the work runs,
        // so Koin has to be started before any work is enqueued.
        val configuration = Configuration.Builder().setWorkerFactory(KoinWorkerFactory()).build()
        // Installing the test implementation as the delegate makes WorkManager.getInstance return
        // it. Its single-thread executor runs WorkManager's internal tasks one at a time, off the
        // test thread.
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, configuration, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
    }

    @After
    fun tearDown() {
        stopKoin()
        // Clearing the delegate keeps the next test from reusing this test's WorkManager and the
        // work it recorded.
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    private fun connectedCamera(): CameraConnection {
        // The SDK is built with the app's no-backup files directory and cache directory.
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        // The cast to the generated ConnectionsDatabase_Impl throws ClassCastException if Room
        // returns another class.
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        // A controller whose cancelAll does nothing, so the connection cannot cancel downloads
        // during these tests.
        val downloads = object : DownloadController {
            override fun cancelAll(reason: CancelReason) = Unit
        }
        // Every collaborator is a fresh instance. The lazy ones are wrapped with lazyOf, so they
        // are already initialized.
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
        // Blocks the test thread until connecting completes or 15 seconds pass.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        return connection
    }

    /**
     * Enqueues one DeleteAfterDownloadMediaWorker and polls until it reaches a finished state,
     * then returns that state. With null ids the request carries no input data at all.
     */
    private fun runToEnd(ids: Array<String>?): WorkInfo.State {
        val request = OneTimeWorkRequestBuilder<DeleteAfterDownloadMediaWorker>()
            .apply { if (ids != null) setInputData(workDataOf("media_object_id_key" to ids)) }
            .build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        // Polls for up to 200 rounds with 50 ms sleeps, about 10 s. Each round drains the main
        // looper and blocks on the work-info future. Because repeat is inline, the return leaves
        // runToEnd itself.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            val state = workManager.getWorkInfoById(request.id).get()!!.state
            if (state.isFinished) return state
            Thread.sleep(50)
        }
        // Reached only when the work never finished within the 200 rounds; error throws
        // IllegalStateException.
        error("the deletion did not end")
    }

    @Test
    fun deletesTheDownloadedMediaFromTheCardAndFailsWithoutIds() {
        // The connection exists before startKoin, so the module's ConnectionStateSource single
        // returns it.
        val connection = connectedCamera()
        startKoin {
            androidContext(app)
            // The worker needs only downloadWorkersModule and the connection, without the
            // application modules.
            modules(downloadWorkersModule, module { single<ConnectionStateSource> { connection } })
        }

        // Id L1000001 removes L1000001.JPG and leaves L1000002.JPG, so only the listed media are
        // deleted.
        assertEquals(WorkInfo.State.SUCCEEDED, runToEnd(arrayOf("L1000001")))
        assertFalse(File(card, "L1000001.JPG").exists())
        assertTrue(File(card, "L1000002.JPG").exists())

        // A request without ids ends as failed and deletes nothing.
        assertEquals(WorkInfo.State.FAILED, runToEnd(null))
        // The failing run deletes nothing: L1000002.JPG is still there.
        assertTrue(File(card, "L1000002.JPG").exists())
    }

    @Test
    fun aFinishedBatchDeletesOnlyTheDownloadedMediaThatWereMarked() {
        val connection = connectedCamera()
        startKoin {
            androidContext(app)
            // The full application modules are loaded so that MediaDownloadManager can be
            // resolved. The notification sink is replaced by a NotificationDispatcher around a
            // DialogNotificationSink, whose handlers list gets the gallery below.
            modules(applicationModule, appSettingsModule, downloadWorkersModule, module {
                single<ConnectionStateSource> { connection }
                single<NotificationSink> { NotificationDispatcher(DialogNotificationSink(androidContext())) }
            })
        }
        // The cast assumes the DownloadController binding is a MediaDownloadManager and throws
        // otherwise.
        val manager = GlobalContext.get().get<DownloadController>() as MediaDownloadManager
        // A shown gallery takes the download events, as GallerySelectionPresenter does.
        val events = mutableListOf<RegistrationResponse>()
        // Records every event the dispatcher routes to it. It is added below through an
        // OverrideRule whose lambda returns true for every event.
        val gallery = object : NotificationSink {
            override fun handle(event: RegistrationResponse) { events += event }
            override fun dismiss() = Unit
        }
        (GlobalContext.get().get<NotificationSink>() as NotificationDispatcher).handlers.add(OverrideRule(gallery) { true })
        // Both were marked for deletion; only the first one downloaded.
        manager.items["L1000001"] = ItemState.Downloaded
        // One item has downloaded and one has failed; the next line marks both for deletion.
        manager.items["L1000002"] = ItemState.Failed
        manager.pendingDeletions += listOf("L1000001", "L1000002")

        // Judging by the assertions, completion queues deletion only for pending ids that
        // downloaded. It reports the one failure in a MediaDownloadFailedEvent and keeps L1000002
        // pending.
        manager.checkCompletion()
        // Runs all 200 rounds, idling the main looper each time, and sleeps 50 ms only while
        // L1000001.JPG is still on the card.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (!File(card, "L1000001.JPG").exists()) return@repeat
            Thread.sleep(50)
        }

        assertFalse(File(card, "L1000001.JPG").exists())
        assertTrue(File(card, "L1000002.JPG").exists())
        // single() throws unless exactly one event arrived. Its failedDownloads is 1, for one
        // failure out of the two items.
        assertEquals(1, (events.single() as MediaDownloadFailedEvent).failedDownloads)
        // The failed one stays marked, for a later batch.
        assertEquals(setOf("L1000002"), manager.pendingDeletions)

        // A later batch of other media, all downloaded, leaves the failed one on the card.
        manager.items["L1000003"] = ItemState.Downloaded
        // L1000003 was never marked, so this completion has nothing to delete.
        manager.checkCompletion()
        // There is still one work entry under the deleteFromCamera tag, so only the first batch
        // queued a deletion.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag("deleteFromCamera").get().size)
        assertEquals(setOf("L1000002"), manager.pendingDeletions)
    }

    @Test
    fun aQueuedPhotoLandsInMediaStore() {
        val connection = connectedCamera()
        // Filled by the sink below with every event the manager reports.
        val shown = mutableListOf<RegistrationResponse>()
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
                // The download path gets a CameraSettingsManager built over the same connection.
                single { CameraSettingsManager(connection) }
            })
        }
        // Resolved here by its concrete type, unlike the previous test's cast from
        // DownloadController.
        val manager = GlobalContext.get().get<MediaDownloadManager>()

        // One JPG request for L1000001, with both boolean flags false.
        manager.enqueue(listOf(DownloadMediaRequest("L1000001", ImageQuality.JPG, false, false)))

        // Taken after enqueue; its value is read once the download has ended.
        val state = manager.observeItemState("L1000001")
        // Runs up to 300 rounds, about 15 s at most. Sleeping stops once no items remain and the
        // overall state is IdleDownloadManagerState, while the looper keeps being idled.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (manager.items.isEmpty() && manager.overallState.value == IdleDownloadManagerState) return@repeat
            Thread.sleep(50)
        }
        // Exactly one image row must exist. Its content URI is rebuilt from the _ID column, and
        // its bytes must equal the 64 photo bytes on the card.
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns._ID), null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            val uri = android.content.ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
            assertArrayEquals(photo, app.contentResolver.openInputStream(uri)!!.use { stream -> stream.readBytes() })
        }
        // After the download, the item's state is back to NoProgressState, and one
        // MediaDownloadFinishedEvent with count 1 was shown.
        assertEquals(NoProgressState, state.value)
        assertEquals(listOf(MediaDownloadFinishedEvent(1)), shown)
    }

    @Test
    fun aPhotoQueuedWhileTheGalleryObservesItsItemsLands() {
        val connection = connectedCamera()
        val shown = mutableListOf<RegistrationResponse>()
        startKoin {
            androidContext(app)
            modules(applicationModule, appSettingsModule, downloadWorkersModule, module {
                single<ConnectionStateSource> { connection }
                single<NotificationSink> {
                    object : NotificationSink {
                        /**
                         * Events may arrive on another thread while the test thread reads the
                         * list, so both sides lock on it.
                         */
                        override fun handle(event: RegistrationResponse) { synchronized(shown) { shown += event } }
                        override fun dismiss() = Unit
                    }
                }
                single { CameraSettingsManager(connection) }
            })
        }
        val manager = GlobalContext.get().get<MediaDownloadManager>()
        // A large card's gallery observes its items, and goes on as the queue's progress starts on the IO threads.
        repeat(20_000) { manager.observeItemState("L2$it") }
        // The single request sits between 20,000 and 100,000 observed ids that are never queued,
        // such as L20 or L399999. The download still has to finish and be reported.
        manager.enqueue(listOf(DownloadMediaRequest("L1000001", ImageQuality.JPG, false, false)))
        repeat(100_000) { manager.observeItemState("L3$it") }

        val state = manager.observeItemState("L1000001")
        // Sleeping stops once the first event has arrived.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (synchronized(shown) { shown.isNotEmpty() }) return@repeat
            Thread.sleep(50)
        }
        assertEquals(NoProgressState, state.value)
        // The list is copied under its lock before comparing.
        assertEquals(listOf(MediaDownloadFinishedEvent(1)), synchronized(shown) { shown.toList() })
    }
}
