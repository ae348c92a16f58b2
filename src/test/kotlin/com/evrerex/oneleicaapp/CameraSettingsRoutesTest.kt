package com.evrerex.oneleicaapp

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import app.camera.connection.CameraConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.connection.WifiConnection
import app.camera.settings3.CameraSettingsManager
import androidx.compose.ui.state.ToggleableState
import androidx.navigation.fragment.NavHostFragment
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import com.evrerex.oneleicaapp.settings.camera.leicaLooks.LeicaLooksSettingsFragment
import id.CameraModel2
import app.camera2.BrassLook
import app.camera2.TealLook
import app.sync2.LeicaLookRepository
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.CopyrightInfo
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * From the start command's app with the stand-in camera connected: the camera settings hub (header Settings, camera
 * settings row) and the screens its rows open, tap by tap, each change read back from the camera. The screen is a tall
 * one, so that the hub's list shows whole.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class, qualifiers = "h1200dp")
class CameraSettingsRoutesTest : HomeRoutes() {
    private val cameraSettings get() = GlobalContext.get().get<CameraSettingsManager>()

    /** Frames come with the clock: a popup's endless frame loop would otherwise keep the main looper from idling. */
    @Before
    fun framesFollowTheClock() = ShadowChoreographer.setPaused(true)

    /** The hub that the header's Settings and the camera settings row open, once its progress bar is gone. */
    private fun loadedHub(home: ScaffoldActivity): SettingsActivity {
        val hub = openCameraSettings(home)
        fun state() = hub.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CameraSettingsFragment>().singleOrNull()?.viewModel?.state?.value
        await("the hub's settings are loaded") { state()?.let { !it.loading && it.settingItems.isNotEmpty() } == true }
        return hub
    }

    private fun lookPicker(hub: SettingsActivity) = hub.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<LeicaLooksSettingsFragment>().single().viewModelLazy.value

    /** The phone's Back key, to [screen]'s window. */
    private fun back(screen: Activity) {
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { screen.window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun setting(type: SettingType) = cameraSettings.readSetting(type, Priority.HIGH).blockingGet()

    @Test
    fun theLensDetectionRowOfAnMCameraSwitchesItsDetectionOff() {
        // The hub offers lens detection for M cameras, which take other lenses.
        System.setProperty("camera.model", "M10")
        try {
            val hub = loadedHub(home())
            tap(hub, "Lens detection")
            await("the lens detection modes show") { "M lens" in shownTexts(hub) }
            tap(hub, "Off")
            await("the camera's lens detection is off") { setting(SettingType.LENS_DETECTION) == SettingValue.LENS_DETECTION_OFF }
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to the mode it starts with.
            cameraSettings.setSettingValue(SettingValue.LENS_DETECTION_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
            System.clearProperty("camera.model")
        }
    }

    @Test
    fun theFormatStorageRowFormatsTheCamerasCardAfterItsConfirmation() {
        val hub = loadedHub(home())
        tap(hub, "Format storage")
        tap(hub, "SD card")
        await("the confirmation shows") { shownTexts(hub).any { it.startsWith("Format the SD card?") } }
        assertTrue(card.list()!!.isNotEmpty())
        tap(hub, "Format")
        await("the card is formatted") { card.list()!!.isEmpty() && "The storage was formatted." in shownTexts(hub) }
    }

    @Test
    fun theLooksRowSetsTheCamerasActiveLookAndRemovesAMarkedOne() {
        System.setProperty("camera.looks", "${TealLook.TEAL.id},${BrassLook.BRASS.id}")
        try {
            val home = home()
            // The camera is one the user paired before: saved as pairing saves it.
            val saved = WifiConnection(CameraMetaInfo(cameraName = "Q2-5012345", cameraModel = CameraModel2.LEICA_Q2), "Q2-5012345", "pw", null)
            CameraConnection.saveConnection(saved, camera.getSession()!!, saved.meta, camera)
            await("the camera is saved") { GlobalContext.get().get<ConnectionRepository>().findByName("Q2-5012345").onErrorComplete().blockingGet() != null }
            val hub = loadedHub(home)
            tap(hub, "Leica Looks")
            tap(hub, "Teal")
            val looks = GlobalContext.get().get<LeicaLookRepository>()
            await("the camera's Look is Teal") { runBlocking { looks.fetchActiveLook().getOrNull() } == TealLook.TEAL }

            // Remove starts edit mode: a Look tapped there is marked, and the bar's Remove deletes it from the camera.
            tap(hub, "Remove")
            await("edit mode shows") { "Standard look" !in shownTexts(hub) }
            tap(hub, "Brass")
            await("Brass is marked") { lookPicker(hub).state.value.isActionEnabled }
            tap(hub, "Remove")
            await("the camera holds Teal alone") { runBlocking { looks.fetchLooks().getOrNull() } == listOf(TealLook.TEAL) }
        } finally {
            System.clearProperty("camera.looks")
        }
    }

    @Test
    fun theContentCredentialsAreSignedAndSavedOnTheCameraAndANameWithAnAccentIsRefused() {
        val hub = loadedHub(home())
        val copyright = camera.connectionService!!.settingService
        val previous = runBlocking { copyright.getCopyrightInfo() }
        try {
            tap(hub, "Content credentials")
            await("the credentials show") { "Sign pictures" in shownTexts(hub) }
            // The switch follows each tap, so that the next one turns signing off again.
            flipSwitch(hub)
            await("the camera signs its pictures") { setting(SettingType.CONTENT_AUTHENTICITY) == SettingValue.CONTENT_AUTHENTICITY_ON }
            await("the switch shows On") { switchShown(hub) == ToggleableState.On }
            flipSwitch(hub)
            await("the camera signs no more") { setting(SettingType.CONTENT_AUTHENTICITY) == SettingValue.CONTENT_AUTHENTICITY_OFF }
            await("the switch shows Off") { switchShown(hub) == ToggleableState.Off }

            type(hub, 0, "(c) Studio é")
            tap(hub, "Save")
            await("the name is refused") { "Only plain ASCII letters, up to the limit" in shownTexts(hub) }
            Thread.sleep(300)
            assertEquals(previous, runBlocking { copyright.getCopyrightInfo() })

            type(hub, 0, "(c) Studio")
            type(hub, 1, "Ann Smith")
            tap(hub, "Save")
            await("the camera holds the credentials") { runBlocking { copyright.getCopyrightInfo() } == CopyrightInfo("(c) Studio", "Ann Smith") }

            // The phone's Back goes one screen back: to the hub's list, then out of the hub to the app settings.
            back(hub)
            await("the hub's list shows again") { "Sign pictures" !in shownTexts(hub) && "Content credentials" in shownTexts(hub) }
            assertFalse(hub.isFinishing)
            back(hub)
            assertTrue(hub.isFinishing)
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to what it starts with.
            runBlocking { copyright.setCopyrightInfo(previous) }
            cameraSettings.setSettingValue(SettingValue.CONTENT_AUTHENTICITY_OFF, false).blockingAwait(10, TimeUnit.SECONDS)
        }
    }
}
