/*
 * Checks CameraBleClient against a simulated camera that advertises over Bluetooth LE. The client
 * is built directly on an RxBleClient, as the app's Koin builds it. A client returned from
 * connect() carries a live gatt, which disposing the connection clears. Writes and reads go
 * through that gatt, so they fail with BleCameraNotConnectedException when no connection exists.
 * The bonding checks in connect() raise their own exceptions when the adapter's bonded devices do
 * not match what was asked for.
 */
package app.ble.camera

import android.Manifest
import android.bluetooth.BluetoothAdapter
import app.prileza.ServicePair
import camera.CameraLocation
import com.evrerex.bluetooth.ble.BleCameraNotConnectedException
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.bluetooth.ble.DeviceBondedException
import com.polidea.rxandroidble3.RxBleClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.camera.CameraBluetooth

@RunWith(RobolectricTestRunner::class)
class CameraBleClientTest {
    private lateinit var client: CameraBleClient

    @Before
    fun camera() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Makes the simulated camera reachable at CameraBluetooth.ADDRESS before any connect.
        CameraBluetooth.advertise()
        // As the app's Koin definitions build it.
        val rxBleClient = RxBleClient.create(app)
        // ServicePair gets the same RxBleClient and null as its second part.
        client = CameraBleClient(ServicePair(rxBleClient, null), rxBleClient)
    }

    @Test
    fun aPayloadOverTheMtuIsWrittenAfterAskingForALargerOne() {
        // test() subscribes and keeps the connection open until the subscription is disposed.
        val connection = client.connect(CameraBluetooth.ADDRESS, false, false, true).test()
        // The first emission means the connection is up, and only then is a write allowed.
        connection.awaitCount(1)
        val location = CameraLocation(48.1, 11.5, 520.0, 4f, 1_700_000_000_000)

        // The location's bytes exceed the default MTU, so the client has to ask for a larger MTU
        // before the write can complete.
        client.writeCharacteristic(CameraLocation.LOCATION_CHARACTERISTIC.toString(), location.toBytes()).blockingGet()

        // The camera decoded the same location back, so nothing was cut off.
        assertEquals(location, CameraBluetooth.geotag)
        // 515 is the MTU that the asserted exchange must have settled on.
        assertEquals(515, client.gatt!!.mtu)
        connection.dispose()
        // Disposing the connection subscription releases the gatt.
        assertNull(client.gatt)
    }

    @Test
    fun refusesWhatTheBondingAndConnectionStateForbid() {
        // Bonded outside the app while a connection was asked for.
        client.connect(CameraBluetooth.ADDRESS, true, true, true).test().assertError(DeviceBondedException::class.java)
        // The bonding was removed from the phone.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(emptySet())
        // Same flags as above except the second, now false; with the bond gone from the adapter,
        // connect reports a broken bonding.
        client.connect(CameraBluetooth.ADDRESS, true, false, true).test()
            .assertError(BrokenDeviceBondingException::class.java)
        // Nothing is read or written before a connection is made.
        client.readCharacteristic(CameraBluetooth.WIFI_FREQUENCY.toString()).test()
            .assertError(BleCameraNotConnectedException::class.java)
    }
}
