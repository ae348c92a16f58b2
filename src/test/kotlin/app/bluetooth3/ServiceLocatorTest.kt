/*
 * Checks the ServiceLocator that the app's Koin builds and the live connection uses. The tests
 * cover how it picks a connector per camera model and how its scan behaves. Scans are driven
 * through the shadowed adapter, and their advertisements are observed on the main looper. The last
 * test shows the scan kept running past its last subscriber for ScanConfig.SCAN_TIMEOUT, so a
 * quick repeat request reuses it.
 */
package app.bluetooth3

import com.evrerex.oneleicaapp.settings.camera.settleMain
import app.bluetooth.advertiseCamera
import app.bluetooth.currentFormat
import android.Manifest
import android.bluetooth.BluetoothManager
import androidx.work.impl.WorkManagerImpl
import app.camera.connection.ConnectionManager
import app.camera.state.BluetoothCamera
import app.camera.state.CameraModel2
import app.camera.state.CameraStatus
import app.pipeline.NativeConnector
import app.scan.ScanConfig
import app.pipeline.ProprietaryConnector
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import com.polidea.rxandroidble3.exceptions.BleScanException
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app's Koin gives the live connection its locator, which picks each camera's connector and scans. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class ServiceLocatorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter

    @After
    fun tearDown() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Only the model differs between cameras built here; the name, address and uuid are fixed.
     */
    private fun camera(model: CameraModel2) = BluetoothCamera("camera", model, "00:11:22:33:44:66", "uuid")

    @Test
    fun `the live connection's locator gives the print camera the proprietary connector and others the SDK's`() {
        // The cast relies on the Koin definition of ConnectionManager being this controller.
        val connection = GlobalContext.get().get<ConnectionManager>() as CameraConnectionController
        val locator = connection.serviceLocator
        // The live connection and Koin share one locator, not two equal ones.
        assertSame(GlobalContext.get().get<ServiceLocator>(), locator)
        // The print camera gets the proprietary connector and the M11 the SDK's NativeConnector;
        // these two models are the only cases checked.
        assertTrue(locator.resolveSource(camera(CameraModel2.LEICA_SOFORT_2)) is ProprietaryConnector)
        assertTrue(locator.resolveSource(camera(CameraModel2.LEICA_M11)) is NativeConnector)
    }

    @Test
    fun `the locator's scan gives the advertising camera`() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        // scan(true) is typed more loosely than its emissions, hence the unchecked cast. The
        // filter skips empty lists emitted before any camera is seen.
        @Suppress("UNCHECKED_CAST")
        val scan = (GlobalContext.get().get<ServiceLocator>().scan(true) as Observable<List<AdvertisementData>>)
            .filter { it.isNotEmpty() }
            .test()
        // The stand-in camera's advertisement: pairing state 3.
        advertiseCamera("Q3", "00:11:22:33:44:66", currentFormat(3))
        // The advertisements are observed on the main thread.
        settleMain { scan.values().isNotEmpty() }
        // single() also checks that exactly one advertisement is in the first non-empty list.
        val advertisement = scan.values().first().single()
        assertEquals("Q3", advertisement.cameraName)
        assertEquals("00:11:22:33:44:66", advertisement.macAddress)
        // Pairing state 3 in the maker data reads as Pairable.
        assertEquals(CameraStatus.Pairable, advertisement.cameraState)
    }

    @Test
    fun `with Bluetooth off the locator's scan fails`() {
        // No permissions are granted in this test; the asserted error is about the disabled
        // adapter.
        shadowOf(adapter).setEnabled(false)
        val scan = GlobalContext.get().get<ServiceLocator>().scan(true).test()
        scan.awaitDone(10, TimeUnit.SECONDS)
        // The scan ends with an error whose reason is BLUETOOTH_DISABLED.
        scan.assertError { it is BleScanException && it.reason == BleScanException.BLUETOOTH_DISABLED }
    }

    @Test
    fun `the scan outlives its last subscriber by the scan timeout, then stops`() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(adapter).setEnabled(true)
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        // Here the scan is started with false.
        val scan = GlobalContext.get().get<ServiceLocator>().scan(false).test()
        // Waits up to 10 s for the scan to register a callback with the scanner before
        // unsubscribing.
        val started = System.currentTimeMillis() + 10_000
        while (scanner.scanCallbacks.isEmpty() && System.currentTimeMillis() < started) Thread.sleep(20)
        // Drops the only subscriber.
        scan.dispose()
        // Still scanning, so that a scan asked for again shortly afterwards goes on.
        assertTrue(scanner.scanCallbacks.isNotEmpty())
        // The deadline is the scan timeout plus 5 s of slack for the scan to be stopped.
        val stopped = System.currentTimeMillis() + ScanConfig.SCAN_TIMEOUT + 5_000
        while (scanner.scanCallbacks.isNotEmpty() && System.currentTimeMillis() < stopped) Thread.sleep(50)
        // The scan's callbacks are gone once the timeout has passed.
        assertTrue(scanner.scanCallbacks.isEmpty())
    }
}
