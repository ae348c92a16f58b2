/*
 * Drives the app's classic Bluetooth discovery under Robolectric, with the app's own Koin graph
 * supplying BluetoothCameraRepository. Each test starts the blocking discovery or scan on a
 * background thread. The test thread then plays the adapter's part: it waits for discovery to
 * start, ends a round with ACTION_DISCOVERY_FINISHED and sends ACTION_FOUND broadcasts. Results
 * written on the background thread are read only after isAlive turns false, which makes those
 * writes visible to the test thread. Teardown stops Koin and clears the WorkManager delegate, so
 * the next test's application can set both up again.
 */
package app.bluetooth4

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Intent
import androidx.work.impl.WorkManagerImpl
import com.evrerex.oneleicaapp.OneLeicaApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.evrerex.oneleicaapp.settings.camera.settleMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import kotlin.concurrent.thread

/** The print camera's classic discovery, through the app's connector (MultiEventReceiver's kind 3). */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class BluetoothConnectorTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same adapter the app's connector uses; its isDiscovering is what the tests poll to see a
     * discovery round begin.
     */
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @After
    fun tearDown() {
        // Koin is global, so it must be stopped before the next test's application starts its own
        // graph.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Every wait in this class passes its condition to settleMain.
     */
    private fun waitFor(condition: () -> Boolean) = settleMain(condition = condition)

    @Test
    fun aDiscoveryRoundThatEndsWithoutTheCameraStartsAnotherUntilTheCameraIsFound() {
        val mac = "00:11:22:33:44:77"
        var found: Result<DiscoveredDevice>? = null
        // discoverDevice suspends until the camera is found, so it runs on its own thread under
        // runBlocking while this thread sends the broadcasts.
        val discovering = thread {
            found = runBlocking { GlobalContext.get().get<BluetoothCameraRepository>().discoverDevice(DeviceFilterSettings(macAddress = mac)) }
        }
        waitFor { adapter.isDiscovering }
        // The round ends with no camera: discovery starts again.
        adapter.cancelDiscovery()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        // A second wait for isDiscovering only succeeds if the connector began a new round after
        // the empty one ended.
        waitFor { adapter.isDiscovering }
        // Another device is passed over; the camera is found.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice("00:11:22:33:44:99")))
        // The device at 00:11:22:33:44:99 does not end discovery; only the broadcast for the
        // wanted MAC lets the thread finish.
        app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, adapter.getRemoteDevice(mac)))
        waitFor { !discovering.isAlive }
        // getOrThrow rethrows any failure held in the Result, so a failed discovery fails here
        // with its own exception.
        assertEquals(mac, found!!.getOrThrow().device.address)
        // Once found, discovery stops.
        assertEquals(false, adapter.isDiscovering)
    }

    @Test
    fun aDeviceFoundAgainInALaterRoundIsListedOnce() {
        val camera = adapter.getRemoteDevice("00:11:22:33:44:77")
        val other = adapter.getRemoteDevice("00:11:22:33:44:99")
        // Sends one ACTION_FOUND broadcast for the given device.
        fun found(device: BluetoothDevice) = app.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        var listed: List<DiscoveredDevice>? = null
        val scanning = thread {
            listed = runBlocking {
                // The filter accepts every device. first keeps collecting until a list containing
                // the other device arrives, so the thread ends only after the second round.
                GlobalContext.get().get<BluetoothCameraRepository>().client.scanForDevices(DeviceFilterSettings()) { true }
                    .first { devices -> devices.any { it.device == other } }
            }
        }
        waitFor { adapter.isDiscovering }
        found(camera)
        // The round ends, discovery starts again and finds the camera once more, then another device.
        adapter.cancelDiscovery()
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        waitFor { adapter.isDiscovering }
        found(camera)
        found(other)
        waitFor { !scanning.isAlive }
        // The camera was broadcast twice, once per round, yet it appears once, in the order it was
        // first found.
        assertEquals(listOf(camera, other), listed!!.map { it.device })
    }
}
