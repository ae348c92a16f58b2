package com.evrerex.oneleicaapp.gallery.details.camera

import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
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
import app.camera.settings.CameraSettingsBp2
import app.camera.settings3.CameraSettingsManager
import app.connections.ConnectionDaos
import app.db.CameraConnectionDb
import app.dialog.DialogNotificationSink
import app.dialog.NotificationDispatcher
import app.dialog.NotificationSink
import app.download.media.DownloadController
import app.events.EventHolder
import app.gallery.GalleryBottomActionTag
import app.gallery2.DownloadShareMediaState
import app.gallery2.shareModule
import app.gallery5.CameraGalleryFragment
import app.gallery5.cameraGalleryModule
import app.scaffold.ScaffoldViewModel
import app.sdk.QualaraSettings
import app.sdk.SdkPreconditionManager
import app.settings.appSettingsModule
import app.state.AppState
import app.task.StubTaskRunner
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.applicationModule
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import details.cameraGalleryDetailsModule
import features.FeatureSetProvider
import filter.galleryFilterModule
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
import org.koin.androidx.viewmodel.dsl.viewModel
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

/** One camera photo, opened from the camera gallery over the stand-in camera and its card. */
@RunWith(RobolectricTestRunner::class)
class CameraGalleryDetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var card: File
    private lateinit var database: ConnectionsDatabase

    @Before
    fun setUp() {
        card = Files.createTempDirectory("card").toFile()
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, colour ->
            val photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(colour) }
            File(card, "L100000${i + 1}.JPG").outputStream().use { photo.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
        System.setProperty("camera.card", card.path)
        WorkManagerImpl.setDelegate(TestWorkManagerImpl(app, Configuration.Builder().build(), WorkManagerTaskExecutor(Executors.newSingleThreadExecutor())))
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(), repository, WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazy { GlobalContext.get().get<DownloadController>() },
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), CameraSettingsBp2())
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        startKoin {
            androidContext(app)
            modules(applicationModule, appSettingsModule, downloadWorkersModule, galleryFilterModule, cameraGalleryModule, shareModule,
                cameraGalleryDetailsModule, module {
                    single<ConnectionStateSource> { connection }
                    viewModel { ScaffoldViewModel(object : FeatureSetProvider { override fun featureSet() = emptySet<Any>() }, get(), get(), get()) }
                    single { BluetoothStateManager(ServiceLocator(), get<ConnectionsDatabase>().connectionDao(), BluetoothStateMonitor(androidContext()), get(), get()) }
                    single { database }
                    single { repository }
                    single { CameraSettingsManager(connection) }
                    single { QualaraSettings() }
                    single<NotificationSink> { NotificationDispatcher(DialogNotificationSink(androidContext())) }
                })
        }
    }

    @After
    fun tearDown() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        System.clearProperty("camera.card")
        card.deleteRecursively()
        database.close()
    }

    private fun idle(until: () -> Boolean) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    private fun CameraGalleryDetailsActivity.shownPage() =
        (binding.pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(binding.pager.currentItem) as ImageView?

    private fun CameraGalleryDetailsActivity.tap(action: GalleryBottomActionTag) {
        binding.bottomActions.findViewWithTag<View>(action).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aTileOpensItsPhotoWhichDownloadsSharesAndDeletesFromTheCard() {
        // The camera gallery's tile of L1000002 opens the details.
        val home = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, CameraGalleryFragment.newInstance(), "CONTENT").commitNow()
        val grid = home.window.decorView.findViewById<View>(R.id.recycler_view) as RecyclerView
        idle { grid.childCount == 3 }
        (0 until 3).map { grid.getChildAt(it) }.single { grid.getChildViewHolder(it).let { holder -> (holder as app.gallery4.PhotoViewHolder).boundPath == "L1000002" } }.performClick()
        val intent = shadowOf(home).nextStartedActivity
        val activity = Robolectric.buildActivity(CameraGalleryDetailsActivity::class.java, intent).setup().get()
        idle { activity.binding.pager.adapter!!.itemCount == 3 && activity.shownPage()?.drawable != null }

        // Its page shows the photo from the camera, among the card's three.
        assertEquals(3, activity.binding.pager.adapter!!.itemCount)
        assertEquals("L1000002", activity.shownPage()!!.contentDescription)
        assertEquals(View.VISIBLE, activity.binding.defaultBar.visibility)

        // Download and share open the download dialog for this photo, sharing only for share.
        activity.tap(GalleryBottomActionTag.DOWNLOAD)
        @Suppress("DEPRECATION")
        fun state() = activity.supportFragmentManager.findFragmentByTag("download/share")!!.requireArguments().getSerializable("media_state") as DownloadShareMediaState
        assertEquals(listOf("L1000002"), state().mediaIds.toList())
        assertFalse(state().share)
        (activity.supportFragmentManager.findFragmentByTag("download/share") as DialogFragment).dismissNow()
        activity.tap(GalleryBottomActionTag.SHARE)
        assertTrue(state().share)
        (activity.supportFragmentManager.findFragmentByTag("download/share") as DialogFragment).dismissNow()

        // Delete asks first; once confirmed, the photo leaves the card and the pages.
        activity.tap(GalleryBottomActionTag.DELETE)
        val question = activity.supportFragmentManager.findFragmentByTag("delete_fragment_alert") as DialogFragment
        (question.dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle { activity.binding.pager.adapter!!.itemCount == 2 }
        assertFalse(File(card, "L1000002.JPG").exists())
        assertEquals(2, activity.binding.pager.adapter!!.itemCount)
    }
}
