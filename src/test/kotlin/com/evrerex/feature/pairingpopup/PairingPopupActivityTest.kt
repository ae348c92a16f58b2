/*
 * Starts the full OneLeicaApp through StartApp under Robolectric and feeds its Bluetooth LE
 * scanner with camera advertisements from a background thread. That thread repeats every camera in
 * advertised every 500 ms until tearDown interrupts it. The home reacts to an advertising camera
 * by starting PairingPopupActivity. nextPopup finds that start among the home's started activities
 * and builds the pop-up from its intent, while click and texts work on the pop-up's Compose
 * semantics tree. The test checks that Not now withdraws the offer and that Pair on a second
 * camera opens the add-camera flow with that camera.
 */
package com.evrerex.feature.pairingpopup

import app.bluetooth.advertiseCamera
import app.bluetooth.currentFormat
import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.work.impl.WorkManagerImpl
import app.bluetooth.BluetoothStateManager
import app.bluetooth.CameraUuid
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.StartApp
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** A camera nearby in pairing mode: the home offers it in the pop-up, which pairs it in the add-camera flow or lets it be. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class PairingPopupActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The system adapter, enabled and scanned through Robolectric's shadows.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    /**
     * Kept so tearDown can stop the advertising loop.
     */
    private var advertising: Thread? = null

    @After
    fun tearDown() {
        // Interrupting ends the loop at its sleep. join waits so that no advertisement is sent
        // after Koin is stopped.
        advertising?.interrupt()
        advertising?.join()
        stopKoin()
        // Clears the process-wide WorkManager instance that the app set up.
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Polls condition, advancing the main looper 50 ms and sleeping 20 ms between tries; it fails
     * once 30 s of real time have passed.
     */
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /** A camera "Q3" advertising its pairing mode under the maker's id, with its serial's last byte. */
    private fun advertise(serial: Byte) = advertiseCamera("Q3", "00:11:22:33:44:%02X".format(serial), currentFormat(3, serial))

    /** The cameras that go on advertising (an offer is withdrawn 10 s after a camera's last advertisement). */
    private val advertised = java.util.concurrent.CopyOnWriteArrayList<Byte>()

    /** The pop-up that the home opens next. */
    private fun nextPopup(home: Activity): PairingPopupActivity {
        // Each nextStartedActivity call removes one start, so screens started before the pop-up
        // are passed over and dropped.
        var started: Intent? = null
        // The home may open other screens first (what's new).
        awaitTrue { started = shadowOf(home).nextStartedActivity; started?.component?.className == PairingPopupActivity::class.java.name }
        // The pop-up is built from the exact intent the home started, then given one second of
        // main-looper time to compose.
        return Robolectric.buildActivity(PairingPopupActivity::class.java, started).setup().get()
            .also { repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) } }
    }

    /**
     * Searches depth-first under view for the first Compose root.
     */
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Lays out first so the merged nodes match the latest composition.
     */
    private fun nodes(popup: Activity) = composeRoot(popup.window.decorView)!!.let { root ->
        root.measureAndLayoutForTest()
        root.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
    }

    private fun texts(popup: Activity) = nodes(popup).flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Clicks the first node that shows label, then gives its effects one second of main-looper
     * time. It fails if no node shows label or that node has no click action.
     */
    private fun click(popup: Activity, label: String) {
        nodes(popup).first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    }

    @Test
    fun theHomeOffersANearbyCameraThatNotNowLetsBeAndPairAddsInTheFlow() {
        // Scan, connect and fine-location permissions are granted before the app starts, so it can
        // begin scanning.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        val home = StartApp.launch(false, "")
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // Advertising begins only after the app has registered a scan callback, so no
        // advertisement is sent before anyone listens.
        awaitTrue { scanner.scanCallbacks.isNotEmpty() }
        advertised += 5
        // A daemon thread cannot keep the JVM alive. advertised is copy-on-write, so the test can
        // add cameras while the loop iterates over it.
        advertising = thread(isDaemon = true) {
            try {
                while (true) { advertised.forEach { advertise(it) }; Thread.sleep(500) }
            } catch (_: InterruptedException) {
            }
        }
        val manager = GlobalContext.get().get<BluetoothStateManager>()

        // Not now: the offer is withdrawn and the camera, still advertising, not offered again.
        var popup = nextPopup(home)
        assertTrue(texts(popup).contains("Pair your Q3?"))
        // The advertisement of the offered camera, whose uuid is checked after declining.
        val first = manager.state.value.pairableCamera!!.advertisementData
        click(popup, "Not now")
        assertTrue(popup.isFinishing)
        // After Not now, the camera's uuid is among the manager's listeners.
        assertTrue(manager.listeners.contains(CameraUuid(first.uuid)))
        // One second of real time and half a second of looper time let background work settle
        // before the offer is checked to be gone.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertNull(manager.state.value.pairableCamera)

        // Another camera: Pair opens the add-camera flow with it.
        advertised += 6
        // Camera 6 now advertises alongside 5, and the home opens a new pop-up for it.
        popup = nextPopup(home)
        click(popup, "Pair")
        // Takes started activities from the application until the add-camera screen appears. The
        // sequence ends at the first null, and first then throws.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }
            .first { it.component?.className == "com.evrerex.oneleicaapp.connection.addcamera.AddCameraActivity" }
        @Suppress("DEPRECATION")
        val paired = intent.getParcelableExtra<AdvertisementData>("PRESELECTED_CAMERA_TO_PAIR")!!
        // The preselected camera carries the MAC built from serial 6, so it is the second camera
        // and not the declined one.
        assertEquals("00:11:22:33:44:06", paired.macAddress)
        assertTrue(popup.isFinishing)
    }
}
