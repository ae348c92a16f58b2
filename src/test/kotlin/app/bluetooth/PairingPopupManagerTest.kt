/*
 * Runs the app's BluetoothStateManager, from its Koin, while a Q3 advertises its pairing mode
 * nearby. The offer appears as pairableCamera in the manager's state. Each test starts the manager
 * on a background coroutine and drains the main looper, where the scan's advertisements are
 * handled. It then advertises and waits for the state to change. The first test withdraws the
 * offer the way the pop-up's cancel would: it adds the camera's uuid to listeners and clears
 * pairableCamera, after which a repeat advertisement must not bring it back.
 */
package app.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import com.evrerex.oneleicaapp.OneLeicaApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.evrerex.oneleicaapp.settings.camera.settleMain

/** A camera nearby that advertises its pairing mode is offered in the pairing pop-up, once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class PairingPopupManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The adapter taken from the BluetoothManager service, whose shadow the tests switch on.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    /** The stand-in camera's advertisement (a model of the current format). */
    private fun advertise(state: Int) = advertiseCamera("Q3", "00:11:22:33:44:66", currentFormat(state))

    @Test
    fun `an advertising camera is offered, and not again once its pop-up is cancelled`() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        val manager = GlobalContext.get().get<BluetoothStateManager>()
        // start() runs on Dispatchers.Default, so the test thread stays free to drive the main
        // looper.
        val job = launch(Dispatchers.Default) { manager.start() }
        // Lets the main-thread part of start() run so that a scan is registered before the
        // advertisement is sent.
        shadowOf(Looper.getMainLooper()).idle()
        advertise(state = 3)
        // The scan's advertisements are observed on the main thread.
        waitFor { manager.state.value.pairableCamera != null }
        // The advertisement behind the offer; its name and uuid are what the test checks and
        // remembers.
        val camera = manager.state.value.pairableCamera!!.advertisementData
        assertEquals("Q3", camera.cameraName)
        // Not now: the camera is remembered and the offer withdrawn; its next advertisement is not offered.
        manager.listeners.add(CameraUuid(camera.uuid))
        // The state is a mutable flow the test writes to directly; copy keeps every other field.
        manager.state.value = manager.state.value.copy(pairableCamera = null)
        advertise(state = 3)
        // Gives the second advertisement time to reach the manager before the looper is drained.
        // The absence check below only covers what arrived within that time.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(manager.state.value.pairableCamera)
        job.cancelAndJoin()
    }

    @Test
    fun `the offer is withdrawn when Bluetooth is switched off`() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        val manager = GlobalContext.get().get<BluetoothStateManager>()
        val job = launch(Dispatchers.Default) { manager.start() }
        shadowOf(Looper.getMainLooper()).idle()
        advertise(state = 3)
        waitFor { manager.state.value.pairableCamera != null }
        // The system's Bluetooth-off broadcast alone, with the adapter left enabled, must withdraw
        // the offer.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitFor { manager.state.value.pairableCamera == null }
        job.cancelAndJoin()
    }

    /**
     * Waits with settleMain's default message, draining the main looper while it waits.
     */
    private fun waitFor(condition: () -> Boolean) = settleMain(condition = condition)
}
