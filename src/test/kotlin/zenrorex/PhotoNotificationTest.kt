/*
 * Tests the bubble inside a bare FragmentActivity whose only content is a FrameLayout with the
 * container id. The download-queue test needs only QualaraSettings in Koin. The new-shot tests
 * first connect a CameraConnection, built from the SDK and an in-memory Room database, to a card
 * folder on disk. They then start Koin with that connection, the download workers and an
 * AnalyticsTracker that keeps event names. Cleanups queue in closing and run after stopKoin.
 */
package zenrorex

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.room.Room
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
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.events.EventHolder
import app.gallery2.AllowedDownload
import app.gallery2.RestrictedDownload
import app.sdk.QualaraSettings
import app.sdk.SdkPreconditionManager
import app.state.AppState
import app.task.StubTaskRunner
import app.util2.UiUtils
import app.wifi.WifiOnlyDetector
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.download.downloadWorkersModule
import com.evrerex.oneleicaapp.tetheredpreview.MediaBubbleInfo
import com.evrerex.oneleicaapp.tetheredpreview.MediaId
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import net.grandcentrix.leicasdk.LeicaSdkBuilder
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import kotlin.time.Duration.Companion.seconds

/** The bubble over a screen's container: the download queue's word on a shot, and a shot the camera just took. */
@RunWith(RobolectricTestRunner::class)
class PhotoNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * host() gives its FrameLayout this id and every show call passes it, so the bubble's fragment
     * lands in that frame.
     */
    private val containerId = 0x7f0a0115
    /**
     * Names of the logged events, in order. The tap test compares this list exactly.
     */
    private val events = mutableListOf<String>()
    private val analytics = object : AnalyticsTracker {
        override fun logEvent(event: AnalyticsEvent) { events += event.name }
        override fun setUserProperty(property: app.camera.util.UserProperty) = Unit
        override fun enqueueSetting(property: analytics4.MapUserProperty) = Unit
    }
    /**
     * Cleanups added by connectCamera and the error-handler test, run in the order they were
     * added.
     */
    private val closing = mutableListOf<() -> Unit>()

    @After
    fun tearDown() {
        // Koin stops first, then each queued cleanup runs.
        stopKoin()
        closing.forEach { it() }
    }

    private fun host(): FragmentActivity {
        // setup() brings the activity to resumed, so the bubble's fragment can be added once the
        // looper idles.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setContentView(FrameLayout(activity).apply { id = containerId })
        return activity
    }

    /**
     * The bubble is found by its fragment's tag. This gives null once the fragment is removed,
     * which is how the tests see it close.
     */
    private fun FragmentActivity.bubbleView() =
        supportFragmentManager.findFragmentByTag("PhotoNotificationFragment")?.view

    /**
     * Null when the bubble or the view with that id is missing.
     */
    private fun FragmentActivity.bubbleText(id: Int): String? = bubbleView()?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun showsWhetherTheShotWasQueuedAndGoesAfterItsTime() {
        // This bubble needs no camera, so Koin holds only QualaraSettings.
        startKoin { modules(module { single { QualaraSettings() } }) }
        val activity = host()

        UiUtils.showDownloadBubble(activity.supportFragmentManager, containerId, AllowedDownload)
        // Idling runs the posted fragment work, so the bubble's views exist before their text is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Added to the download queue", activity.bubbleText(R.id.title))
        assertEquals("It is downloaded while the camera is connected.", activity.bubbleText(R.id.description))

        // Any other permission says the shot was removed; the shown bubble is updated in place.
        UiUtils.showDownloadBubble(activity.supportFragmentManager, containerId, RestrictedDownload)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Removed from the download queue", activity.bubbleText(R.id.title))

        // Six seconds of looper time pass the bubble's time, so its fragment is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertNull(activity.bubbleView())
    }

    /** The stand-in camera connected over a card that holds one shot, L1000001, and Koin with its media. */
    private fun connectCamera() {
        // A 16 x 8 JPEG named L1000001.JPG in a temp folder forms the card, and the camera.card
        // property names that folder.
        val card = Files.createTempDirectory("card").toFile()
        val image = BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB)
        ImageIO.write(image, "jpg", File(card, "L1000001.JPG"))
        System.setProperty("camera.card", card.path)
        val database = Room.inMemoryDatabaseBuilder(app, ConnectionsDatabase::class.java).build()
        // The property, the folder and the database outlive Koin, so tearDown undoes them through
        // closing.
        closing += { System.clearProperty("camera.card"); card.deleteRecursively(); database.close() }
        val sdk = LeicaSdkBuilder.newBuilder(app, app.noBackupFilesDir.absolutePath, app.cacheDir.absolutePath).build()
        // Ignores cancel requests. The connection receives it lazily.
        val downloads = object : DownloadController {
            override fun cancelAll(reason: CancelReason) = Unit
        }
        val connection = CameraConnection(sdk, AppState(), BLECameraManager(), CameraRegistry(),
            ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl)), WifiOnlyDetector(),
            StubTaskRunner(), EventHolder(), CameraRepository(), lazyOf(SdkPreconditionManager()), lazyOf(downloads),
            lazyOf(CameraMediaWorker()), CameraConnectionDb(), ConnectedCameraSettings())
        // Waits up to 15 seconds. blockingAwait with a timeout returns false instead of throwing
        // when the time runs out.
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
        // Koin starts only after the connection is up, with that connection as the
        // ConnectionStateSource.
        startKoin {
            modules(downloadWorkersModule, module {
                single<ConnectionStateSource> { connection }
                single { QualaraSettings() }
                single<AnalyticsTracker> { analytics }
            })
        }
    }

    @Test
    fun showsTheCamerasNewShotAndHandsItOnWhenTapped() {
        connectCamera()
        val activity = host()
        val opened = mutableListOf<Any?>()

        // Asks for the bubble of L1000001 with the download-queue title. The tap callback adds
        // whatever it is handed to opened.
        PhotoNotificationLauncher.show(activity.supportFragmentManager, containerId,
            MediaBubbleInfo(MediaId("L1000001"), R.string.photo_added_to_download_queue, R.string.bubble_message_to_camera),
            "media_bubble_info", 5.seconds, { opened += it }, null)
        val icon = { activity.bubbleView()?.findViewById<ImageView>(R.id.icon) }
        // The thumbnail arrives asynchronously. The loop polls up to 100 times with 50 ms sleeps,
        // about 5 seconds, until the icon has a drawable.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (icon()?.drawable != null) break
            Thread.sleep(50)
        }
        // Width 16 matches the JPEG written in connectCamera. By this point only the display event
        // has been logged.
        assertEquals(16, (icon()!!.drawable as BitmapDrawable).bitmap.width)
        assertEquals(listOf("Tethered Preview Bubble displayed"), events)

        // A tap hands on the MediaId, logs the opened event and removes the bubble within a second
        // of looper time.
        activity.bubbleView()!!.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf<Any?>(MediaId("L1000001")), opened)
        assertTrue(events.contains("Tethered Preview opened"))
        assertNull(activity.bubbleView())
    }

    @Test
    fun aShotGoneFromTheCardLeavesTheIconEmpty() {
        connectCamera()
        val errors = mutableListOf<Throwable>()
        // Errors with no subscriber to take them go into this list instead of the default handler.
        // Resetting the handler is queued in closing.
        RxJavaPlugins.setErrorHandler { errors += it }
        closing += { RxJavaPlugins.setErrorHandler(null) }
        val activity = host()

        // L1000002 is not on the card, so its thumbnail has nothing to load.
        PhotoNotificationLauncher.show(activity.supportFragmentManager, containerId,
            MediaBubbleInfo(MediaId("L1000002"), R.string.photo_added_to_download_queue, R.string.bubble_message_to_camera),
            "media_bubble_info", 5.seconds, null, null)
        // Polls up to 40 times, about 2 seconds, and stops early if such an error shows up.
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idle()
            if (errors.isNotEmpty()) break
            Thread.sleep(50)
        }
        // The missing shot must fail quietly: no stray error, an empty icon, and the bubble still
        // shows its title.
        assertEquals(listOf<Throwable>(), errors)
        assertNull(activity.bubbleView()!!.findViewById<ImageView>(R.id.icon)!!.drawable)
        assertEquals("Added to the download queue", activity.bubbleText(R.id.title))
    }
}
