/*
 * Drives the app from the home with a camera connected, tap by tap, and checks each route on the
 * camera's side: a shot written to the card, an ISO or white balance change read back, a refused
 * value logged, licences and a stored usage-report consent, and an installed firmware update. Each
 * test opens its first screen through helpers from HomeRoutes, acts on views or sends touch
 * events, then polls with await until the expected state shows. Tests that change the camera put
 * the value back in a finally block, so later tests start from the same camera state.
 */
package com.evrerex.oneleicaapp

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.os.SystemClock
import android.view.MotionEvent
import android.util.Log
import android.widget.GridView
import android.widget.ImageButton
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.settings.BottomSheetType
import app.camera.settings.SettingItemClickListener
import app.camera.settings.SettingsDialogFragment
import app.camera.settings2.CameraSettingEntry
import app.camera.settings3.CameraSetting
import app.camera.settings3.CameraSettingValue
import app.camera.settings3.CameraSettingsManager
import app.gallery5.CameraGalleryFragment
import com.evrerex.firmwareupdate.ui.FirmwareUpdateActivity
import com.evrerex.oneleicaapp.liveview.LiveViewActivity
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import com.evrerex.oneleicaapp.settings.SettingsActivity
import com.evrerex.oneleicaapp.settings.camera.CameraSettingsFragment
import hosts.DownloadingShadowDownloadManager
import hosts.FirmwareServerHost
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import settings.CameraIcons
import java.awt.image.BufferedImage
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/** The routes a user takes from the home that the start command opens with the stand-in camera connected, tap by tap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class, shadows = [DownloadingShadowDownloadManager::class])
class HomeRoutesTest : HomeRoutes() {
    /**
     * Sends one touch event at (x, 0) in the view's own coordinates, with down time and event time
     * both now. Callers send ACTION_DOWN then ACTION_UP to make a press, and x lets a caller hit a
     * point along a horizontal bar.
     */
    private fun touch(view: View, action: Int, x: Float = 0f) =
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, 0f, 0))

    @Test
    fun theCameraGalleryOpensTheLiveViewWhichShowsTheCamerasFrame() {
        // A drawable on the focus view is the sign that a frame arrived, and it is awaited before
        // the shutter is pressed.
        val liveView = openLiveView(home())
        await("a live view frame is shown") { liveView.binding.focusView.drawable != null }
        // The shutter, pressed and released, takes a shot that lands on the camera's card.
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { touch(liveView.binding.shutterButton, it) }
        // A count of 2 assumes the card held one file before the shot. A missing shot or an extra
        // file keeps this waiting until await fails, and list() returning null fails on the !!.
        await("the shot is on the card") { card.list()!!.size == 2 }
    }

    @Test
    fun theLiveViewsIsoEditorSetsTheCamerasSensitivityAndARefusedShotShowsTheCamerasError() {
        // The card is empty: the camera has no picture to take.
        val liveView = openLiveView(StartApp.launch(false, "", card.path) as ScaffoldActivity)
        // The ISO editor and the shutter are used only after the shutter is unblocked and the
        // presenter is in photo mode.
        await("live view runs") { !liveView.isShutterBlocked && liveView.presenter.state.recordingState == app.camera.settings3.PhotoMode.INSTANCE }
        // Taken from the global Koin context, and used to write and read the camera's settings
        // directly.
        val cameraSettings = GlobalContext.get().get<CameraSettingsManager>()
        try {
            // The camera is set to ISO 100. The ISO editor's tap opens the seek bar over the camera's sensitivities; a tap at
            // its right end picks the highest.
            cameraSettings.setSettingValue(SettingValue.SENSITIVITY_100, false).blockingAwait(10, TimeUnit.SECONDS)
            liveView.exposureEditorIso.button.performClick()
            val seekBar = liveView.binding.exposureSeekBar
            // The seek bar's data must name SENSITIVITY before the tap, so the tap moves the ISO
            // and not another setting.
            await("the seek bar shows the camera's ISO values") { seekBar.isShown && seekBar.seekData?.settingType == SettingType.SENSITIVITY }
            val bar = seekBar.findViewById<View>(R.id.seek_bar)!!
            // x equals the bar's width, its right edge in the bar's own coordinates, which selects
            // the last and highest value.
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { touch(bar, it, bar.width.toFloat()) }
            await("the camera's sensitivity is ISO 800") {
                cameraSettings.readSetting(SettingType.SENSITIVITY, Priority.HIGH).blockingGet() == SettingValue.SENSITIVITY_800
            }

            // Only a press reaches the shutter, with no release. The camera refuses the shot it
            // triggers.
            touch(liveView.binding.shutterButton, MotionEvent.ACTION_DOWN)
            val status = liveView.binding.statusMessage
            await("the camera's error is shown") { status.visibility == View.VISIBLE }
            // The status text doubles as the assertion message, so a failure reports what was
            // shown.
            assertTrue(status.text.toString(), status.text.contains("no image to capture from"))
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to the sensitivity it starts with.
            cameraSettings.setSettingValue(SettingValue.SENSITIVITY_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theLiveViewsSettingsButtonOpensTheSheetWhoseChangeTheCameraReadsBackAndWhoseRefusedValueIsTold() {
        val liveView = openLiveView(home())
        val cameraSettings = GlobalContext.get().get<CameraSettingsManager>()
        /** The settings button's sheet, its white balance tapped: the list of the camera's white balances. */
        fun whiteBalances(): Pair<SettingsDialogFragment, ListView> {
            // Each call taps the settings button again, so the helper still works after an earlier
            // pick has closed the sheet.
            liveView.binding.settingsButton.performClick()
            // The cast fails the test at once if the live view's uiController is not the settings
            // sheet.
            val sheet = liveView.uiController as SettingsDialogFragment
            // Null-safe calls because the sheet's view and adapter may not exist yet. A count of 0
            // keeps the poll going.
            await("the sheet lists the camera's settings") { (sheet.view?.findViewById<GridView>(R.id.settings_name_grid_view)?.adapter?.count ?: 0) > 0 }
            val grid = sheet.requireView().findViewById<GridView>(R.id.settings_name_grid_view)!!
            // first throws if no row holds white balance, which fails the test without waiting.
            val row = (0 until grid.adapter.count).first { (grid.adapter.getItem(it) as CameraSetting).type == SettingType.WHITE_BALANCE }
            // performItemClick needs a row view, so the adapter builds one for that position. The
            // values list is then looked up in the same sheet view.
            grid.performItemClick(grid.adapter.getView(row, null, grid), row, row.toLong())
            return sheet to sheet.requireView().findViewById(R.id.settings_name_list_view)!!
        }
        try {
            val (sheet, values) = whiteBalances()
            // The daylight row is found by its SettingValue rather than its position, so the order
            // of the camera's values doesn't matter.
            val daylight = (0 until values.adapter.count).first { (values.adapter.getItem(it) as CameraSettingValue).settingValue == SettingValue.WHITE_BALANCE_DAYLIGHT }
            values.performItemClick(values.adapter.getView(daylight, null, values), daylight, daylight.toLong())
            // The value is read back from the camera with HIGH priority on each poll, not from the
            // sheet.
            await("the camera reads back daylight") { cameraSettings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet() == SettingValue.WHITE_BALANCE_DAYLIGHT }
            // The sheet must be gone before whiteBalances opens it again.
            await("the sheet is closed") { !sheet.isAdded }

            // A value the camera doesn't offer, picked in the reopened sheet: the camera refuses it, the refusal is
            // logged and the camera keeps daylight.
            val (again, _) = whiteBalances()
            // Clearing the log first means the error matched below can only come from this pick.
            ShadowLog.clear()
            // Built by hand because the list has no row to tap for it. The icon and text resource
            // only fill the constructor.
            val flash = CameraSettingValue(SettingValue.WHITE_BALANCE_FLASH, CameraIcons.NONE, R.string.remote_look_standard, false)
            // The listener is called directly with a one-item list at position 0, and the parent
            // and view are null.
            SettingItemClickListener(again, listOf(flash), BottomSheetType.VALUES_REMOTE).onItemClick(null, null, 0, 0)
            // The refusal is recognised by an error-level entry that starts with "Task failed" and
            // names the value.
            await("the refusal is told") { ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg.startsWith("Task failed") && "WHITE_BALANCE_FLASH" in it.msg } }
            // Read once more after the refusal: the camera must still report daylight.
            assertEquals(SettingValue.WHITE_BALANCE_DAYLIGHT, cameraSettings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to the white balance it starts with.
            cameraSettings.setSettingValue(SettingValue.WHITE_BALANCE_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theHeadersSettingsOpenTheLicencesAndTheUsageReportsWhoseSwitchIsStored() {
        val settings = openSettings(home())
        settings.findViewById<TextView>(R.id.settings_licenses)!!.performClick()
        // The licences count as listed once the recycler view has at least one child.
        await("the licences are listed") { (settings.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 0 }

        // The page's up arrow leads back to the hub.
        val toolbar = settings.findViewById<Toolbar>(R.id.toolbar)!!
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        // The hub is recognised by its app info row being back in the view tree.
        await("the hub is back") { settings.findViewById<View>(R.id.settings_app_info) != null }
        settings.findViewById<TextView>(R.id.settings_app_info)!!.performClick()
        await("the usage reports show") { settings.findViewById<View>(R.id.primaryAction) != null }
        // One click flips the switch, which the await below expects to end up on.
        settings.findViewById<SwitchCompat>(R.id.primaryAction)!!.performClick()
        val tracking = settings.getSharedPreferences("tracking_settings", Context.MODE_PRIVATE)
        // getBoolean defaults to false, so the wait passes only once true is written under
        // app_usage_tracking in tracking_settings.
        await("the consent is stored") { tracking.getBoolean("app_usage_tracking", false) }
    }

    @Test
    fun theCameraSettingsRowOpensTheHubWhoseChangeTheCameraReadsBack() {
        val hubScreen = openCameraSettings(home())
        // The hub fragment sits in the screen's NavHostFragment. single() fails if either lookup
        // finds no fragment or more than one.
        val hub = hubScreen.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<CameraSettingsFragment>().single()
        // Reads the hub's view model state rather than its views, and gives null while the white
        // balance entry is not loaded yet.
        fun whiteBalance() = hub.viewModel.state.value.settingItems.filterIsInstance<CameraSettingEntry>()
            .firstOrNull { it.setting.type == SettingType.WHITE_BALANCE }
        await("the hub shows the white balance") { whiteBalance() != null }

        // The row's tap: its value dialog, daylight picked and confirmed.
        hub.handleSettingClicked(whiteBalance())
        // The value dialog is taken to be the most recently created dialog.
        await("the value dialog shows") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = dialog.findViewById<RecyclerView>(R.id.dialog_setting_picker)!!
        // Measured with unspecified specs and laid out in a 1000 by 2000 box, so the picker's rows
        // exist as children before they are searched by text.
        picker.measure(0, 0); picker.layout(0, 0, 1000, 2000)
        (0 until picker.childCount).map { picker.getChildAt(it) as TextView }.first { it.text == "White balance daylight" }.performClick()
        // The pick is confirmed with the dialog's positive button.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        val cameraSettings = GlobalContext.get().get<CameraSettingsManager>()
        try {
            // Passes only when the camera itself reports daylight.
            await("the camera reads back daylight") { cameraSettings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet() == SettingValue.WHITE_BALANCE_DAYLIGHT }
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to the white balance it starts with.
            cameraSettings.setSettingValue(SettingValue.WHITE_BALANCE_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        }
    }

    @Test
    fun theCameraInfoRowFindsDownloadsAndInstallsTheNewFirmware() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!
        // The active network is given internet capability over Wi-Fi, so the app sees the phone as
        // online when it checks for an update.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
        // The firmware host is connected before any screen opens.
        FirmwareServerHost.connect()
        val settings = openSettings(home())
        val row = settings.findViewById<TextView>(R.id.settings_camera_info)!!
        // The row is clicked only once it is visible.
        await("the camera info row shows while the camera is connected") { row.visibility == View.VISIBLE }
        row.performClick()
        // follow, from HomeRoutes, gives the FirmwareUpdateActivity that the row's click started.
        val update = follow(settings, FirmwareUpdateActivity::class.java)
        try {
            // A visible scroll view is taken as the sign that an update was found.
            await("an update is found") { update.binding.scrollView.visibility == View.VISIBLE }
            assertEquals("Firmware 4.1.0 is available", update.binding.title.text.toString())
            // The toolbar's button starts the install.
            update.binding.toolbar.button.performClick()
            await("the update is installed") { update.binding.header.container.visibility == View.VISIBLE }
            // The version is read from the camera's info service, so the install is checked on the
            // camera's side.
            assertEquals("4.1.0", camera.connectionService!!.infoService.cameraDetails.firmwareVersion)
        } finally {
            // The stand-in camera lives as long as the JVM: it goes back to the firmware it starts with.
            val file = File(card, "Q2_4.0.1.bin").apply { writeText("Q2 firmware 4.0.1") }
            // The file is written on the card just before this call, uploaded as 4.0.1, and
            // blockingSubscribe waits for the upload to finish.
            camera.connectionService!!.infoService.uploadFirmware(file.path, "4.0.1").blockingSubscribe()
        }
    }
}
