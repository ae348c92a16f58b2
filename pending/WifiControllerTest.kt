package app.ble.camera

import android.Manifest
import app.prileza.ServicePair
import app.wifi2.FrequencyBand2G
import com.polidea.rxandroidble3.RxBleClient
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.camera.CameraBluetooth
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WifiControllerTest {
    @Test
    fun switchesTheCameraWifiOnAndReadsItsBand() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        CameraBluetooth.advertise()
        // As the app's Koin definitions build them.
        val rxBleClient = RxBleClient.create(app)
        val controller = WifiController(CameraBleClient(ServicePair(rxBleClient, null), rxBleClient))
        val connection = controller.createRequest(false, CameraBluetooth.ADDRESS, true).test()
        connection.awaitCount(1)

        // Wi-Fi is off: it is switched on, and the step ends once the camera reports it on.
        (WifiFrequencyMapper(controller, 1).apply(false) as Completable).blockingAwait(5, TimeUnit.SECONDS)
        val band = controller.observeWifiFrequency().blockingGet()
        connection.dispose()

        assertTrue(CameraBluetooth.wifiOn)
        assertEquals(FrequencyBand2G, band)
    }
}
