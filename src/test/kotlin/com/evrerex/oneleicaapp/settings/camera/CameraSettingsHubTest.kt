package com.evrerex.oneleicaapp.settings.camera

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.camera.settings2.ChangeCameraSettingJob
import app.camera.settings3.CameraSettingsManager
import app.download.media.CancelReason
import app.download.media.DownloadController
import app.settings.CameraSettings
import app.settings.appSettingsModule
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.settings.SettingsActivity
import kotlinx.coroutines.runBlocking
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.TimeUnit

/** The camera settings hub, SettingsActivity's camera graph, reads and changes the stand-in camera's settings. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsHubTest {
    private lateinit var connection: CameraConnection

    @Before
    fun connect() {
        startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(appSettingsModule, cameraSettingsModule, module {
                single<DownloadController> { object : DownloadController { override fun cancelAll(reason: CancelReason) {} } }
            })
        }
        connection = GlobalContext.get().get<ConnectionStateSource>() as CameraConnection
        connection.connect(true).blockingAwait(15, TimeUnit.SECONDS)
    }

    @After
    fun disconnect() {
        GlobalContext.get().get<CameraSettingsManager>().setSettingValue(SettingValue.WHITE_BALANCE_AUTO, false).blockingAwait(10, TimeUnit.SECONDS)
        connection.disconnect()
        stopKoin()
    }

    @Test
    fun changesAValueThroughItsDialogAndTellsOfARefusedOne() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SettingsActivity::class.java)
            .putExtra(SettingsActivity.INTENT_START_DESTINATION, CameraSettings)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // The camera's settings under their categories' headers, each with its current value.
        settle({ texts(root(activity)) + hub(activity).viewModel.state.value.toString() }) { "White balance" in texts(root(activity)) }
        val shown = texts(root(activity))
        assertTrue(shown.toString(), shown.containsAll(listOf("Image", "White balance", "White balance auto", "Setup", "4.0.1")))

        assertTrue(tap(root(activity), "White balance"))
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val picker = dialog.findViewById<RecyclerView>(R.id.dialog_setting_picker)!!
        picker.measure(0, 0); picker.layout(0, 0, 1000, 2000)
        val daylight = (0 until picker.childCount).map { picker.getChildAt(it) as android.widget.TextView }
            .first { it.text == "White balance daylight" }
        daylight.performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val settings = GlobalContext.get().get<CameraSettingsManager>()
        settle { settings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet() == SettingValue.WHITE_BALANCE_DAYLIGHT }
        settle { "White balance daylight" in texts(root(activity)) }

        // A value the camera does not offer is refused, and the screen says so.
        runBlocking { ChangeCameraSettingJob(hub(activity).viewModel, SettingType.WHITE_BALANCE, SettingValue.WHITE_BALANCE_FLASH).run() }
        settle { ShadowToast.getTextOfLatestToast() == "The camera did not take the setting." }
        assertEquals(SettingValue.WHITE_BALANCE_DAYLIGHT, settings.readSetting(SettingType.WHITE_BALANCE, Priority.HIGH).blockingGet())
    }

    private fun hub(activity: SettingsActivity) = activity.supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        .childFragmentManager.fragments.filterIsInstance<CameraSettingsFragment>().single()

    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    private fun findRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun root(activity: SettingsActivity) = findRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode

    /** Taps the clickable node that shows [text]. */
    private fun tap(node: SemanticsNode, text: String): Boolean =
        if (node.config.getOrNull(SemanticsActions.OnClick) != null && text in texts(node)) {
            node.config[SemanticsActions.OnClick].action!!.invoke()
            true
        } else node.children.any { tap(it, text) }

    private fun settle(shown: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(shown().toString(), System.currentTimeMillis() < end)
            // Frames come as the main looper's clock moves on. Compose's global snapshot manager is
            // started once per JVM, on an earlier test's looper: state writes are applied here.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
