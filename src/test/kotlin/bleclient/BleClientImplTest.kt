/*
 * Checks that a location written through the client to the only bonded device comes back unchanged
 * as the camera's geotag. Advertising comes first so that the camera shows up among the bonded
 * devices.
 */
package bleclient

import android.Manifest
import camera.CameraLocation
import com.polidea.rxandroidble3.RxBleClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.camera.CameraBluetooth

@RunWith(RobolectricTestRunner::class)
class BleClientImplTest {
    @Test
    fun writesTheLocationToTheBondedCamera() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        CameraBluetooth.advertise()
        val client = BleClientImpl(RxBleClient.create(app))
        val location = CameraLocation(48.1, 11.5, 520.0, 4f, 1_700_000_000_000)

        // single() fails the test unless exactly one device is bonded.
        val address = client.bondedDevices().keys.single()
        // blockingAwait holds the test until the write completes, or rethrows its error.
        client.writeCharacteristic(address, CameraLocation.LOCATION_CHARACTERISTIC, location.toBytes())
            .blockingAwait()
        client.shutdown()

        assertEquals(location, CameraBluetooth.geotag)
    }
}
