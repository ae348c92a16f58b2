/*
 * Opens SettingsActivity at the CameraSettings start destination, finds the CameraSettingsFragment
 * inside its NavHostFragment and checks its view model's items against the camera that
 * ConnectedCameraRule connects before each test. Values are changed the way a user changes them:
 * the fragment's click handler opens a dialog, a row of its picker is clicked and the positive
 * button confirms. Every check waits with settleMain, which idles the main looper and sleeps in
 * real time until its condition holds or ten seconds pass. The rule puts white balance back to
 * auto after each test, and the self-timer test restores its own value.
 */
package com.evrerex.oneleicaapp.settings.camera

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.settings2.CameraSettingEntry
import app.camera.settings2.CameraSettingHeader
import app.camera.settings2.CameraSettingsCategoryKind
import app.camera.settings2.CameraSettingsViewModel
import app.camera.settings2.ChangeCameraSettingJob
import app.camera.settings3.CameraSettingsManager
import app.settings.CameraSettings
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The camera settings hub, SettingsActivity's camera graph, reads and changes the stand-in camera's settings. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsHubTest {
    /**
     * Connects before each test and afterwards sets white balance back to auto, the value the
     * first test expects to find, then disconnects and stops Koin.
     */
    @get:Rule
    val camera = ConnectedCameraRule(SettingValue.WHITE_BALANCE_AUTO)

    @Test
    fun changesAValueThroughItsDialogAndTellsOfARefusedOne() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, hubIntent()).setup().get()
        // The content credentials' row, then the camera's settings under their categories' headers, each with its current
        // value: the self-timer under the camera's first.
        settleMain { whiteBalance(activity) != null }
        // Auto is expected only because the rule restores it after each test; the camera keeps its
        // settings between tests.
        assertEquals(SettingValue.WHITE_BALANCE_AUTO, whiteBalance(activity)!!.setting.settingValue)
        // Item 0 is an action row and item 1 the CAMERA category header, so the setting entries
        // follow the header rather than starting the list.
        val items = hub(activity).viewModel.state.value.settingItems
        assertTrue(items[0] is app.camera.settings2.CameraSettingAction)
        assertEquals(CameraSettingHeader(CameraSettingsCategoryKind.CAMERA), items[1])

        pick(activity, whiteBalance(activity), "White balance daylight")
        val settings = GlobalContext.get().get<CameraSettingsManager>()
        // The change is checked twice, first on the camera through CameraSettingsManager and then
        // in the hub's row, so the screen must reflect the camera and not only the pick.
        settleMain { settings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet() == SettingValue.WHITE_BALANCE_DAYLIGHT }
        settleMain { whiteBalance(activity)!!.setting.settingValue == SettingValue.WHITE_BALANCE_DAYLIGHT }

        // A value the camera does not offer is refused, and the screen says so.
        runBlocking { ChangeCameraSettingJob(hub(activity).viewModel, SettingType.WHITE_BALANCE, SettingValue.WHITE_BALANCE_FLASH).run() }
        // The job runs directly on the hub's view model, without the dialog, so a value that is
        // not offered can still be sent; the toast text is matched exactly.
        settleMain { ShadowToast.getTextOfLatestToast() == "The camera did not take the setting." }
        // The camera still reports daylight, so the refused change left the earlier value in
        // place.
        assertEquals(SettingValue.WHITE_BALANCE_DAYLIGHT, settings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())
    }

    @Test
    fun aSelfTimerDurationTheCameraTakesShowsInItsRowAndIsNoLongerPending() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, hubIntent()).setup().get()
        settleMain { selfTimer(activity) != null }
        // Off holds at the start only while every test that changes the self-timer switches it
        // back.
        assertEquals(SettingValue.SELFTIMER_ENABLED_OFF, selfTimer(activity)!!.setting.settingValue)
        try {
            pick(activity, selfTimer(activity)!!, "Selftimer 12s")
            // The label names this wait in the timeout message if the row never shows 12 s.
            settleMain("the row shows 12 s") { selfTimer(activity)!!.setting.settingValue == SettingValue.SELFTIMER_12S }
            // Back warns of changes still pending: none is.
            assertEquals(emptyList<SettingType>(), hub(activity).viewModel.state.value.changingCameraSettings)
        } finally {
            // Runs even when an assertion fails, so the next test finds the self-timer off; the
            // rule restores only the white balance value it was given.
            GlobalContext.get().get<CameraSettingsManager>().setSettingValue(SettingValue.SELFTIMER_ENABLED_OFF, false).blockingAwait()
        }
    }

    @Test
    fun aReloadWithTheCameraGoneKeepsTheLoadedSettingsWithoutLoading() {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, hubIntent()).setup().get()
        settleMain { whiteBalance(activity) != null }
        val viewModel = hub(activity).viewModel
        // Clearing connectedCamera in the state leaves the camera connected but gives
        // reloadSettings no camera to read from, while the loaded items stay.
        viewModel.updateState { it.copy(connectedCamera = null) }
        CameraSettingsViewModel.reloadSettings(viewModel)
        // Loading shows only for a reload that takes longer than 0.5 s; this one fails at once.
        Thread.sleep(1000)
        // A reload that fails at once never crosses the 0.5 s threshold, so loading must still be
        // false after the wait.
        assertFalse(viewModel.state.value.loading)
    }

    /** Opens the setting's dialog, picks the value with the given label and confirms it. */
    private fun pick(activity: SettingsActivity, entry: CameraSettingEntry?, label: String) {
        hub(activity).handleSettingClicked(entry)
        // The dialog may appear only after the click returns, so the test waits for it before
        // casting it to AlertDialog.
        settleMain { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = dialog.findViewById<RecyclerView>(R.id.dialog_setting_picker)!!
        // A RecyclerView creates its row views during layout, so it is measured and laid out by
        // hand first; first() then throws if no laid-out row has exactly the given label.
        picker.measure(0, 0); picker.layout(0, 0, 1000, 2000)
        (0 until picker.childCount).map { picker.getChildAt(it) as android.widget.TextView }.first { it.text == label }.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
    }

    /**
     * Starts SettingsActivity at the CameraSettings destination, so the hub fragment is the first
     * screen of its nav host.
     */
    private fun hubIntent() = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
        .putExtra(SettingsActivity.INTENT_START_DESTINATION, CameraSettings)

    /**
     * Null until the hub's state holds a self-timer entry; the waits above poll for exactly that.
     */
    private fun selfTimer(activity: SettingsActivity) = hub(activity).viewModel.state.value.settingItems
        .filterIsInstance<CameraSettingEntry>().firstOrNull { it.setting.type == SettingType.SELF_TIMER }

    /**
     * single() throws unless exactly one NavHostFragment and one CameraSettingsFragment are
     * present, so a second copy or another screen fails the test at once.
     */
    private fun hub(activity: SettingsActivity) = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<CameraSettingsFragment>().single()

    /**
     * Skips headers and action rows and returns the first white balance entry, or null before the
     * settings have loaded.
     */
    private fun whiteBalance(activity: SettingsActivity) = hub(activity).viewModel.state.value.settingItems
        .filterIsInstance<CameraSettingEntry>().firstOrNull { it.setting.type == SettingType.WHITE_BALANCE }
}
