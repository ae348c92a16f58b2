/*
 * Checks the Bluetooth session the app's Koin builds for the print camera, against a GATT service
 * the test assembles. characteristic() adds each characteristic to one service, and its value
 * setter records every write in written. connect() wires the device so that any GATT connection
 * discovers that service, then opens a session and clears written. Each test fills the
 * characteristics first, then connects, then issues writes and reads. It compares the bytes that
 * reached each UUID, or the values read back, with what the camera's format expects.
 */
package app.ble.camera

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import androidx.work.impl.WorkManagerImpl
import app.bluetooth3.ServiceLocator
import app.camera.state.BluetoothCamera
import app.camera.state.CameraModel2
import app.camera.state.WifiCredentials
import app.pipeline.ProprietaryConnector
import com.evrerex.oneleicaapp.OneLeicaApp
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import kotlin.experimental.xor

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class QualaraDeviceCommandsTest {
    private val address = "00:11:22:33:44:66"

    /** What the camera's characteristics were last written with, by UUID. */
    private val written = HashMap<UUID, ByteArray>()
    /**
     * The one service every GATT connection in these tests discovers; characteristics must be
     * added before connect().
     */
    private val service = BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY)

    /**
     * The subclass records each setValue in written under its UUID; the initial value set here is
     * recorded too, which is why connect() clears the map.
     */
    private fun characteristic(uuid: String, value: ByteArray = ByteArray(0)) {
        val characteristic = object : BluetoothGattCharacteristic(
            UUID.fromString(uuid), PROPERTY_READ or PROPERTY_WRITE, PERMISSION_READ or PERMISSION_WRITE,
        ) {
            override fun setValue(value: ByteArray?): Boolean {
                written[getUuid()] = value!!
                return super.setValue(value)
            }
        }
        characteristic.setValue(value)
        service.addCharacteristic(characteristic)
    }

    /** The camera's side of the password's encoding: each 4-byte block XORed with the key, reversed. */
    private fun encode(password: String, key: List<Byte>): ByteArray {
        // A 1 byte goes in front, and the result is zero-padded up to a multiple of 4. For example
        // "pw" becomes 1 p w 0 (4 bytes), and "secret-pass" becomes 12 bytes with no padding.
        val token = (byteArrayOf(1) + password.toByteArray()).let { it.copyOf((it.size + 3) / 4 * 4) }
        // Within each block, byte i is XORed with key[i], then the block's order is reversed.
        return token.toList().chunked(4).flatMap { block -> block.mapIndexed { i, b -> b xor key[i] }.reversed() }
            .toByteArray()
    }

    @After
    fun tearDown() {
        // Each test's application starts Koin and WorkManager again, so both are reset here.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    /**
     * Connects the print camera's session, as the app's Koin builds it, to the camera, which
     * answers every GATT connection with its service.
     */
    private fun connect(): QualaraDeviceCommands {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        // Every connection to this address discovers the test's service and reports itself
        // connected.
        shadowOf(adapter.getRemoteDevice(address)).setGattConnectionInterceptor { gatt ->
            shadowOf(gatt).addDiscoverableService(service)
            shadowOf(gatt).notifyConnection(address)
        }
        val camera = BluetoothCamera("camera", CameraModel2.LEICA_SOFORT_2, address, "uuid")
        // The locator gives the print camera model a ProprietaryConnector, and its session is what
        // the tests drive.
        val session = (GlobalContext.get().get<ServiceLocator>().resolveSource(camera) as ProprietaryConnector).session
        // The connection stays open while the test runs, as the app's connect chain holds it.
        session.createRequest(false, address, true).test().awaitCount(1)
        // Drops the values that characteristic() recorded and any written while connecting, so
        // assertions see only the test's own writes.
        written.clear()
        return session
    }

    @Test
    fun sessionWritesTheClientDataAndReadsTheWifiCredentials() {
        // Stored as is on the characteristic that readInitialInfo reads.
        val key = byteArrayOf(0x5a, 0x3c, 0x7e, 0x11)
        characteristic("00E9836E-C6CE-411C-82C4-B544AAEE8EB5", key)
        // The name is followed by four zero bytes, which must not appear in the SSID read back.
        characteristic("FBCE78F0-5B62-4C16-A5DB-D017BC4061A2", "Q3-1234".toByteArray() + ByteArray(4))
        characteristic("46d6cb52-6513-4ba4-ac82-f4cc965d6f15", byteArrayOf(0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f))
        // The second test passes its key to readWifiPassword unchanged, and this one encodes with
        // the stored key reversed. So readInitialInfo must hand back the stored key in reverse
        // order.
        characteristic("5C87BA77-AD53-4EE8-8541-70AA6191EA8D", encode("secret-pass", key.reversed()))
        characteristic("CE57D4DA-8AE0-4D8D-80EB-E92DE979FF85")
        characteristic("94A79D03-85B0-44A2-889E-C19FBF394157")
        characteristic("216EB580-9C4B-4660-BB37-105598310828")
        val session = connect()

        session.writeDlnaAppId("00112233-4455-6677-8899-aabbccddeeff").blockingGet()
        session.writeFriendlyName("Studio phone").blockingGet()
        // 2026-07-01 10:20:30 UTC in Berlin: standard offset +60 minutes, daylight saving on
        session.writeDateTime(Instant.parse("2026-07-01T10:20:30Z"), ZoneId.of("Europe/Berlin")).blockingGet()
        @Suppress("UNCHECKED_CAST")
        val receivedKey = session.readInitialInfo().blockingGet() as List<Byte>
        val credentials = session.readWifiPassword(receivedKey).blockingGet()

        // The app id is written as its 16 hex pairs with the dashes left out: 00, 11, 22 and so on
        // up to ff, which is it * 0x11 for it = 0..15.
        assertArrayEquals(
            (0..15).map { (it * 0x11).toByte() }.toByteArray(),
            written[UUID.fromString("CE57D4DA-8AE0-4D8D-80EB-E92DE979FF85")],
        )
        // The name's UTF-8 bytes, ended by a zero byte.
        assertArrayEquals(
            "Studio phone".toByteArray() + 0,
            written[UUID.fromString("94A79D03-85B0-44A2-889E-C19FBF394157")],
        )
        // The year 2026 is 0x07EA, low byte first. Then come month 7, day 1, and 10:20:30, the
        // time as given in UTC. The offset of 60 minutes takes two bytes, and the last byte, 1,
        // marks daylight saving.
        assertArrayEquals(
            byteArrayOf(0xea.toByte(), 0x07, 7, 1, 10, 20, 30, 60, 0, 1),
            written[UUID.fromString("216EB580-9C4B-4660-BB37-105598310828")],
        )
        // Trailing zero bytes are dropped from the SSID, and the six BSSID bytes come back as
        // lower-case hex joined by colons.
        assertEquals(WifiCredentials("Q3-1234", "secret-pass", "0a:1b:2c:3d:4e:5f"), credentials)
    }

    @Test
    fun aMissingBssidReadsAsEmptyAndATooLongNameIsRefused() {
        // No BSSID characteristic is added, and this SSID has no zero padding.
        characteristic("FBCE78F0-5B62-4C16-A5DB-D017BC4061A2", "Q3-1234".toByteArray())
        characteristic("5C87BA77-AD53-4EE8-8541-70AA6191EA8D", encode("pw", listOf(5, 6, 7, 8)))
        val session = connect()

        assertEquals(
            WifiCredentials("Q3-1234", "pw", ""),
            session.readWifiPassword(listOf(5, 6, 7, 8)).blockingGet(),
        )
        // 19 bytes is the limit, counted in UTF-8: ten "ü" are 20
        assertThrows(IllegalArgumentException::class.java) { session.writeFriendlyName("ü".repeat(10)) }
        // The name is refused before any byte is written.
        assertEquals(null, written[UUID.fromString("94A79D03-85B0-44A2-889E-C19FBF394157")])
    }
}
