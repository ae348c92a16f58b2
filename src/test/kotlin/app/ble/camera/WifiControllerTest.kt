/*
 * Drives the app's WifiController, taken from its Koin, against a simulated camera over Bluetooth
 * LE. A createRequest subscription opens the connection and keeps it open until disposed. Wi-Fi
 * steps and reads go through that connection while it is held. The second test makes the camera
 * refuse every connection, to check how a request with its last flag false classifies repeated
 * failures.
 */
package app.ble.camera

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import androidx.work.impl.WorkManagerImpl
import app.wifi2.FrequencyBand2G
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.oneleicaapp.OneLeicaApp
import io.reactivex.rxjava3.core.Completable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.camera.CameraBluetooth
import java.util.concurrent.TimeUnit

/** The camera's Wi-Fi through the app's WifiController (from its Koin) and its Bluetooth LE client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class WifiControllerTest {
    private lateinit var controller: WifiController

    @Before
    fun camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        CameraBluetooth.advertise()
        // The same controller instance the app itself uses, resolved from the Koin started by
        // OneLeicaApp.
        controller = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun switchesTheCameraWifiOnAndReadsItsBand() {
        // The last argument is true here and false in the second test; the test names set them
        // apart as a foreground and a background connection.
        val connection = controller.createRequest(false, CameraBluetooth.ADDRESS, true).test()
        // Waits for the connection's first emission before any Wi-Fi step runs on it.
        connection.awaitCount(1)

        // Wi-Fi is off: it is switched on, and the step ends once the camera reports it on.
        (WifiFrequencyMapper(controller, 1).apply(false) as Completable).blockingAwait(5, TimeUnit.SECONDS)
        // Read while the connection is still open; it is disposed only afterwards.
        val band = controller.observeWifiFrequency().blockingGet()
        connection.dispose()

        assertTrue(CameraBluetooth.wifiOn)
        // The camera reports the 2.4 GHz band.
        assertEquals(FrequencyBand2G, band)
    }

    @Test
    fun aBackgroundConnectionTheBondedCameraKeepsRefusingIsALostBonding() {
        // The camera ends every connection with GATT_ERROR, as after it forgot the phone.
        val camera = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CameraBluetooth.ADDRESS)
        // Every connection attempt is answered with status 133 and a disconnected state.
        shadowOf(camera).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).gattCallback.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED)
        }

        // With the last argument false, the repeated refusals from a bonded camera end in an error
        // rather than a hang.
        val connection = controller.createRequest(false, CameraBluetooth.ADDRESS, false).test()

        // Up to 10 s, since the request may retry before it gives up.
        connection.awaitDone(10, TimeUnit.SECONDS)
        // Both the type and the exact message are checked.
        connection.assertError { it is BrokenDeviceBondingException && it.message == "Device bonding was likely removed from camera" }
    }
}
