package com.evrerex.oneleicaapp

import android.view.View
import app.gallery5.CameraGalleryFragment
import com.evrerex.feature.leicalooks.LeicaLooksEntryActivity
import net.grandcentrix.ola.resources.bottomsheet.AnchorSheetBehavior
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The home's header with a camera connected, reached by a finger: a flick up leaves the phone sheet at its collapsed
 * stop under the header, whose Settings and Looks open their screens where they show; the sheet expands and comes back
 * to rest above the camera gallery. On the start command's screen and on a phone's.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class)
class HomeHeaderOnScreenTest : HomeRoutes() {

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    fun theHeaderIsReachedOnTheStartScreen() = run("start")

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun theHeaderIsReachedOnAPhoneScreen() = run("phone")

    private fun run(shot: String) {
        val home = home()
        val sheet = home.binding.sheet
        val window = home.window.decorView
        // Settings, tapped where it shows above the sheet flicked up: the app settings, whose camera settings row opens the hub.
        openCameraSettings(home)
        StartApp.runInRealTime(Duration.ofSeconds(1))
        // It stays there: 214 dp below the top, the header's buttons on the window above it.
        assertEquals(AnchorSheetBehavior.STATE_COLLAPSED, home.sheetBehavior.state)
        val stop = (214 * home.resources.displayMetrics.density).toInt()
        assertEquals(stop, placeOf(sheet)[1])
        StartApp.save(home, File("target/home-header-$shot.png"))
        val settings = home.findViewById<View>(R.id.main_header_settings_button)!!
        val looks = home.findViewById<View>(R.id.main_header_looks_button)!!
        for (button in listOf(settings, looks)) {
            val (left, top, right, bottom) = placeOf(button)
            assertTrue("${placeOf(button).toList()} on the window above the sheet at $stop", button.isShown && left >= 0 && top >= 0 && right <= window.width && bottom <= stop)
        }

        // Looks, tapped where it shows: the Looks catalog.
        tapAt(home, looks)
        assertEquals(LeicaLooksEntryActivity::class.java.name, shadowOf(home).nextStartedActivity?.component?.className)

        // A further flick up expands the sheet; a long flick down brings it back to rest above the camera gallery.
        flick(home, sheet.width / 2f, stop + 20f, -150f, 50)
        await("the sheet expands") { home.sheetBehavior.state == AnchorSheetBehavior.STATE_EXPANDED && placeOf(sheet)[1] == 0 }
        flick(home, sheet.width / 2f, 40f, 400f, 80)
        await("the sheet rests at its anchor") { home.sheetBehavior.state == AnchorSheetBehavior.STATE_ANCHOR }
        val gallery = home.supportFragmentManager.findFragmentByTag("CONTENT") as CameraGalleryFragment
        await("the camera gallery shows again") { home.binding.content.isShown && gallery.viewBinding.actionButton.isShown && !home.binding.header.isShown }
        val anchorTop = placeOf(sheet)[1]
        assertEquals(window.height - stop, anchorTop)

        // A slow drag up, let go a little above the stop, leaves the sheet there too.
        flick(home, sheet.width / 2f, anchorTop + 20f, (stop - 24 - anchorTop) * 5 / 4f, 1000)
        StartApp.runInRealTime(Duration.ofSeconds(1))
        assertEquals("let go at ${placeOf(sheet)[1]}", AnchorSheetBehavior.STATE_COLLAPSED, home.sheetBehavior.state)
        assertEquals(stop, placeOf(sheet)[1])
    }
}
