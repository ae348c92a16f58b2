package com.evrerex.oneleicaapp

import app.camera.connection2.RecentConnectionsFragment
import app.gallery5.CameraGalleryFragment
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import app.scaffold.ScaffoldPresenter
import app.splash.SplashFragment
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.WifiConnection
import id.CameraModel2
import org.koin.core.context.GlobalContext
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app starts as Android starts it (StartApp.launch): the intro on a first launch, the home later. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class)
class LaunchTest {

    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun aFirstLaunchShowsTheIntro() {
        val activity = StartApp.launch(true, "") as ScaffoldActivity
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CONTENT") is SplashFragment)
        awaitTrue { StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)) }
    }

    @Test
    fun aLaterLaunchEndsTheIntroOnTheHome() {
        val activity = StartApp.launch(false, "") as ScaffoldActivity
        awaitTrue { (activity.presenterHolder.presenter as ScaffoldPresenter).isViewReady }
        assertFalse(StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)))
        // With no camera connected, the home's content is the recent cameras list.
        val recent = activity.supportFragmentManager.findFragmentByTag("CONTENT") as RecentConnectionsFragment
        assertTrue(recent is RecentConnectionsFragment)
        // Pulled up, the sheet collapses the list's own header; the home's header stays hidden.
        activity.sheetBehavior.state = 3
        awaitTrue { recent.viewBinding.collapsedTitle.alpha == 1f }
        assertEquals(View.GONE, activity.binding.header.visibility)
        assertEquals(View.VISIBLE, activity.binding.content.visibility)
    }

    /**
     * On a small phone's screen (360x640 dp; the start command's is 360x800 dp): the recent list's title whole between its
     * Looks and Settings buttons, its empty text apart from the add card.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun aLaterLaunchOnAPhoneShowsTheRecentListsWholeTitleAndItsEmptyTextBelowTheAddCard() {
        val activity = StartApp.launch(false, "") as ScaffoldActivity
        val recent = (activity.supportFragmentManager.findFragmentByTag("CONTENT") as RecentConnectionsFragment).viewBinding
        awaitTrue { recent.recyclerView.childCount == 1 && recent.noConnectionsText.visibility == View.VISIBLE }
        // The list's header follows the sheet's slide to its resting place, as the start command's screen shows it.
        StartApp.runInRealTime(Duration.ofSeconds(3))
        val title = recent.subtitle
        // All of the title shows, in the header's row of buttons.
        val shown = Rect()
        assertTrue(title.getGlobalVisibleRect(shown))
        assertEquals(placeOf(title), shown)
        assertEquals(0, title.layout.getEllipsisCount(0))
        assertTrue(placeOf(recent.looksButton).right <= shown.left && shown.right <= placeOf(recent.settingsButton).left)
        assertTrue(shown.top >= placeOf(recent.looksButton).top && shown.bottom <= placeOf(recent.looksButton).bottom)
        // The empty list's text shows below the add card, above the sheet.
        val empty = placeOf(recent.noConnectionsText)
        assertTrue(empty.top >= placeOf(recent.recyclerView.getChildAt(0)).bottom && empty.bottom <= placeOf(activity.binding.sheet).top)
        assertTrue(StartApp.texts(activity.window.decorView).containsAll(listOf(title.text.toString(), recent.noConnectionsText.text.toString())))
    }

    private fun placeOf(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    @Test
    fun withACameraConnectedTheHomeShowsTheCameraGalleryAndTheHeaderTheNewLooksDotOnceACameraIsSaved() {
        val card = Files.createTempDirectory("card").toFile()
        try {
            val activity = StartApp.launch(false, "", card.path) as ScaffoldActivity
            // With a camera the content is the camera gallery, once, over the collapsed sheet (at its anchor); the header is hidden.
            awaitTrue { activity.supportFragmentManager.findFragmentByTag("CONTENT") is CameraGalleryFragment }
            assertEquals(1, activity.supportFragmentManager.fragments.count { it is CameraGalleryFragment })
            assertEquals(AnchorSheetBehavior.STATE_ANCHOR, activity.sheetBehavior.state)
            assertEquals(View.VISIBLE, activity.binding.content.visibility)
            assertEquals(View.GONE, activity.binding.header.visibility)
            val title = activity.binding.header.findViewById<TextView>(R.id.title)!!
            val dot = activity.binding.header.findViewById<View>(R.id.leica_looks_new_indicator)!!
            awaitTrue { title.text.toString() == activity.getString(R.string.main_header_title_subscription) }
            assertEquals(View.INVISIBLE, dot.visibility)

            val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), ssid = "Q2-5012345", encryptedWifiPw = "pw", bssid = null)
            GlobalContext.get().get<ConnectionRepository>().delete(saved).blockingAwait()
            awaitTrue { dot.visibility == View.VISIBLE }
        } finally {
            (GlobalContext.get().get<ConnectionStateSource>() as CameraConnection).connectionService?.disconnectCamera()?.blockingAwait(10, TimeUnit.SECONDS)
            System.clearProperty("camera.card")
            card.deleteRecursively()
        }
    }

    // The app reads its database on background threads: the looper runs until they are done.
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
