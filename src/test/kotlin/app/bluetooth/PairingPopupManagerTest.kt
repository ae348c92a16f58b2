package app.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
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

/** A camera nearby that advertises its pairing mode is offered in the pairing pop-up, once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class PairingPopupManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    /** The stand-in camera's advertisement (a model of the current format): its name and, under the maker's id, state and serial. */
    private fun advertise(state: Int) {
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        val end = System.currentTimeMillis() + 10_000
        while (scanner.scanCallbacks.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        val name = "Q3".toByteArray()
        val bytes = byteArrayOf(2, 1, 6, (name.size + 1).toByte(), 9) + name +
            byteArrayOf(9, 0xFF.toByte(), 0x05, 0x1A, state.toByte(), 1, 2, 3, 4, 5)
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, bytes) as ScanRecord
        val device = adapter.getRemoteDevice("00:11:22:33:44:66")
        shadowOf(device).setName("Q3")
        scanner.scanCallbacks.toList().forEach { (it as ScanCallback).onScanResult(ScanSettingsAllMatches, ScanResult(device, record, -50, 0)) }
    }

    @Test
    fun `an advertising camera is offered, and not again once its pop-up is cancelled`() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        val manager = GlobalContext.get().get<BluetoothStateManager>()
        val job = launch(Dispatchers.Default) { manager.start() }
        shadowOf(Looper.getMainLooper()).idle()
        advertise(state = 3)
        // The scan's advertisements are observed on the main thread.
        val end = System.currentTimeMillis() + 10_000
        while (manager.state.value.pairableCamera == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val camera = manager.state.value.pairableCamera!!.advertisementData
        assertEquals("Q3", camera.cameraName)
        // Not now: the camera is remembered and the offer withdrawn; its next advertisement is not offered.
        manager.listeners.add(CameraUuid(camera.uuid))
        manager.state.value = manager.state.value.copy(pairableCamera = null)
        advertise(state = 3)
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
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        waitFor { manager.state.value.pairableCamera == null }
        job.cancelAndJoin()
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private companion object {
        const val ScanSettingsAllMatches = 1
    }
}
