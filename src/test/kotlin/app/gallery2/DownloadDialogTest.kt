/*
 * Runs DownloadDialogFragment end to end. A temporary directory plays the camera's card, a
 * CameraConnection over an in-memory Room database is connected, Koin supplies the app modules,
 * and a test WorkManager runs the download workers on one background thread. Each test opens the
 * dialog with a DownloadShareMediaState and waits with idle until the file-type picker shows its
 * content. It then acts on the dialog and reads MediaStore, served by the registered
 * PhoneMediaProvider, to see which files arrived. setUp and tearDown must stay paired, because the
 * system property, the Koin context and the WorkManager delegate are all global.
 */
package app.gallery2

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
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
import app.camera.settings.ConnectedCameraSettings
import app.camera.settings3.CameraSettingsManager
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.dialog.NotificationSink
import app.dialog.RegistrationResponse
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.sdk.QualaraSettings
import app.sdk.SdkPreconditionManager
import app.settings.appSettingsModule
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.applicationModule
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import devicemedia.PhoneMediaProvider
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.workmanager.factory.KoinWorkerFactory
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
 * The download dialog over camera media, as a details screen opens it: the format picker, the
 * download from the stand-in camera into MediaStore, the fallback for photos without the chosen
 * format, and an empty selection refused.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadDialogTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A new card directory is made for every test and deleted in tearDown.
     */
    private lateinit var card: File
    private lateinit var database: ConnectionsDatabase

    @Before
    fun setUp() {
        card = Files.createTempDirectory("card").toFile()
        // The sizes matter: the first photo has a 64-byte JPG and a 96-byte DNG, and the second
        // has only a 32-byte JPG. The expected totals below are built from these.
        File(card, "L1000001.JPG").writeBytes(ByteArray(64) { it.toByte() })
        File(card, "L1000001.DNG").writeBytes(ByteArray(96) { 1 })
        File(card, "L1000002.JPG").writeBytes(ByteArray(32) { 2 })
        // The system property points the camera at the card directory, and tearDown clears it
        // again.
        System.setProperty("camera.card", card.path)
        // Registering the provider under the MediaStore authority makes the resolver's inserts and
        // queries reach it.
        Robolectric.setupContentProvider(PhoneMediaProvider::class.java, MediaStore.AUTHORITY)
        // KoinWorkerFactory builds workers from Koin, which is started further down. It must be
        // running before any download work starts.
        val configuration = Configuration.Builder().setWorkerFactory(KoinWorkerFactory()).build()
        // A single-thread executor runs the queued work in order off the main thread, which is why
        // the tests poll.
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, configuration, WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        // A no-op DownloadController satisfies the connection's lazy dependency.
        val downloads = object : DownloadController { override fun cancelAll(reason: CancelReason) = Unit }
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
        // Waits up to 15 seconds for the connection before Koin is given it.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        startKoin {
            androidContext(app)
            // The inline module binds this connection as the ConnectionStateSource and supplies a
            // NotificationSink that ignores every event.
            modules(applicationModule, appSettingsModule, downloadWorkersModule, shareModule, module {
                single<ConnectionStateSource> { connection }
                single { CameraSettingsManager(connection) }
                single { QualaraSettings() }
                single<NotificationSink> {
                    object : NotificationSink {
                        override fun handle(event: RegistrationResponse) = Unit
                        override fun dismiss() = Unit
                    }
                }
            })
        }
    }

    @After
    fun tearDown() {
        // Undoes the global setup from setUp so that the next test can start Koin and set a
        // WorkManager delegate again.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    /**
     * Idles the main looper, checks until, then sleeps 50 ms, up to tries times. The default is
     * about 15 seconds of sleeping. It returns quietly when the tries run out and leaves the
     * assertion after it to fail. With { false } it simply pumps for tries rounds.
     */
    private fun idle(tries: Int = 300, until: () -> Boolean) {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    /** The dialog for camera media, downloaded and not shared, as the camera details screen opens it. */
    private fun open(ids: List<String>, granted: Boolean = true): DownloadDialogFragment {
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = DownloadDialogFragment()
        dialog.arguments = bundleOf("media_state" to DownloadShareMediaState(ids, false, true, 2))
        dialog.show(activity.supportFragmentManager, "download/share")
        return dialog
    }

    /**
     * Returns null until the picker fragment exists, has a view and holds Content, so waiting on
     * it skips the loading state.
     */
    private fun picker(dialog: DownloadDialogFragment): GallerySelectionDialog? =
        (dialog.childFragmentManager.findFragmentByTag("FileTypePickerBottomSheetDialog") as GallerySelectionDialog?)
            ?.takeIf { it.contentState.value is Content && it.view != null }

    /**
     * Reads the display names of all images in MediaStore. They are sorted so that the result does
     * not depend on the order the workers inserted them.
     */
    private fun photosInMediaStore(): List<String> =
        app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!
            .use { buildList { while (it.moveToNext()) add(it.getString(0)) } }.sorted()

    @Test
    fun theChosenFormatIsDownloadedFromTheCameraIntoMediaStore() {
        val dialog = open(listOf("L1000001", "L1000002"))
        idle { picker(dialog) != null }

        // Preview, JPG, DNG and both are offered; with no earlier choice JPG is chosen.
        val content = picker(dialog)!!.contentState.value as Content
        assertEquals(listOf(PhotoFileType.LTHUMB, PhotoFileType.JPG, PhotoFileType.DNG, PhotoFileType.BOTH_JPG_DNG), content.selectableFileTypes)
        assertEquals(PhotoFileType.JPG, content.mainSelection)
        // 96 is the two JPGs, 64 + 32, the size for the default choice.
        assertEquals(96L, content.totalFileSizeBytes)
        picker(dialog)!!.requireView().findViewById<TextView>(R.id.confirmButton)!!.performClick()

        // Both conditions are awaited because the dialog is removed after the download and the
        // files are inserted from the worker thread.
        idle { photosInMediaStore().size == 2 && !dialog.isAdded }
        assertEquals(listOf("L1000001.JPG", "L1000002.JPG"), photosInMediaStore())
        assertFalse(dialog.isAdded)
    }

    /** A rotation with the picker shown: the dialog comes back with its picker, and the choice downloads. */
    @Test
    fun afterARotationThePickersChoiceIsDownloaded() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        DownloadDialogFragment().apply { arguments = bundleOf("media_state" to DownloadShareMediaState(listOf("L1000001", "L1000002"), false, true, 2)) }
            .show(controller.get().supportFragmentManager, "download/share")
        // Waits for the picker in the original activity before recreating it.
        idle { controller.get().supportFragmentManager.fragments.any { it is DownloadDialogFragment && picker(it) != null } }
        controller.recreate()
        // The restored dialog is found again by its tag in the new activity.
        val dialog = controller.get().supportFragmentManager.findFragmentByTag("download/share") as DownloadDialogFragment
        idle { picker(dialog) != null }
        // Exactly one picker after the recreation means it was restored and not shown a second
        // time.
        assertEquals(1, dialog.childFragmentManager.fragments.count { it is GallerySelectionDialog })
        picker(dialog)!!.requireView().findViewById<TextView>(R.id.confirmButton)!!.performClick()

        idle { photosInMediaStore().size == 2 && !dialog.isAdded }
        assertEquals(listOf("L1000001.JPG", "L1000002.JPG"), photosInMediaStore())
    }

    /** A picker still shown when its activity is re-created is re-created with it. */
    @Test
    fun aShownPickerIsReCreatedWithItsActivity() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        // A picker with loading content and no-op callbacks is shown directly. The short idle lets
        // its show transaction commit before the recreation.
        GallerySelectionDialog(false, LoadingContent, {}, {}).show(controller.get().supportFragmentManager, "picker")
        idle(5) { false }
        controller.recreate()
        assertTrue(controller.get().supportFragmentManager.findFragmentByTag("picker") is GallerySelectionDialog)
    }

    @Test
    fun aFormatNotEveryPhotoHasIsTakenWhereItIsAndTheOthersFallBack() {
        val dialog = open(listOf("L1000001", "L1000002"))
        idle { picker(dialog) != null }
        val picker = picker(dialog)!!
        // DNG: its size is shown, and only the first photo has one.
        picker.requireView().findViewById<android.widget.RadioGroup>(R.id.fileTypes)!!.let { group ->
            (0 until group.childCount).map { group.getChildAt(it) as RadioButton }.single { it.text == app.getString(R.string.file_type_dng) }.performClick()
        }
        // Waits until the state reflects the click, because the radio choice reaches the state
        // through the looper.
        idle { (picker.contentState.value as Content).mainSelection == PhotoFileType.DNG }
        // Only the first photo's 96-byte DNG is counted. The second photo's 32-byte JPG fallback
        // is not included.
        assertEquals(96L, (picker.contentState.value as Content).totalFileSizeBytes)
        picker.requireView().findViewById<TextView>(R.id.confirmButton)!!.performClick()
        // Confirming a format that some photos lack opens a sheet first instead of starting the
        // download.
        idle { dialog.sheetDialog?.isShowing == true }

        val sheet = dialog.sheetDialog!!
        assertEquals("1 of 2 photos are not available as DNG.", sheet.findViewById<TextView>(R.id.missing_files_message)!!.text.toString())
        sheet.findViewById<TextView>(R.id.missing_files_continue)!!.performClick()

        idle { photosInMediaStore().size == 2 && !dialog.isAdded }
        // The first photo's DNG and the second one's JPG.
        assertEquals(listOf("L1000001.DNG", "L1000002.JPG"), photosInMediaStore())
    }

    @Test
    fun anEmptySelectionIsRefused() {
        val dialog = open(emptyList())
        // About two seconds of idling, long enough for a picker or any work to have appeared.
        idle(40) { false }

        assertTrue(picker(dialog) == null)
        // No work was queued under the download's unique work name.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("work_manager_download_group").get().isEmpty())
        assertTrue(photosInMediaStore().isEmpty())
    }

    @Test
    fun withoutAccessToThePhotosNothingIsDownloadedAndTheAppSettingsAreOffered() {
        // Without the grant, the dialog asks for photo access instead of showing the picker.
        val dialog = open(listOf("L1000001"), granted = false)
        idle { dialog.storageDialog?.isShowing == true }

        // Android 14 and later can grant access to some photos only: the dialog says so.
        val shown = dialog.storageDialog!!
        assertEquals(app.getString(R.string.photo_permission_limited_message), shown.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button opens the app's details page in the system settings, and nothing is
        // downloaded.
        shown.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle(40) { false }

        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertTrue(picker(dialog) == null)
        assertTrue(photosInMediaStore().isEmpty())
    }

    @Test
    fun theSelectedVideosComeAlongWhenKept() {
        File(card, "L1000003.MP4").writeBytes(ByteArray(48) { 3 })
        val dialog = open(listOf("L1000001", "L1000003"))
        idle { picker(dialog) != null }

        // A video in the selection is offered as a toggle, kept by default, its size counted.
        val content = picker(dialog)!!.contentState.value as Content
        assertTrue(PhotoFileType.VIDEO in content.selectableFileTypes && content.isVideoSelected)
        // 64 for the first photo's JPG plus 48 for the video gives 112. The second photo's DNG is
        // not included.
        assertEquals(64L + 48L, content.totalFileSizeBytes)
        picker(dialog)!!.requireView().findViewById<TextView>(R.id.confirmButton)!!.performClick()

        idle { !dialog.isAdded }
        // Only the photo is in the image collection. The video is looked up in the video
        // collection below.
        assertEquals(listOf("L1000001.JPG"), photosInMediaStore())
        val videos = app.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.MediaColumns.DISPLAY_NAME), null, null, null)!!
            .use { buildList { while (it.moveToNext()) add(it.getString(0)) } }
        assertEquals(listOf("L1000003.MP4"), videos)
    }
}
