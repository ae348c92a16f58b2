/*
 * Checks, against an in-memory Room connections database, that AdvertisementStorer refuses an
 * advertisement whose uuid matches no connection and accepts one that matches. When it accepts
 * one, it records the advertisement's time, status and MAC address on that connection's meta.
 */
package bluetooth.advertising

import androidx.room.Room
import app.camera.connection.BluetoothConnection
import app.camera.connection.CameraMetaInfo
import app.camera.connection.ConnectionRepository
import app.camera.state.CameraStatus
import app.connections.ConnectionDaos
import com.evrerex.bluetooth.ble.domain.AdvertisementData
import id.CameraModel2
import kotlinx.coroutines.runBlocking
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AdvertisementStorerTest {
    /**
     * Each test instance builds its own in-memory database, so nothing carries over between tests;
     * close() shuts it after each test.
     */
    private val database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), ConnectionsDatabase::class.java).build()
    /**
     * ConnectionDaos takes the generated Room implementation, hence the cast, which throws if the
     * builder returns any other class.
     */
    private val repository = ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))

    @After
    fun close() = database.close()

    /**
     * Only the uuid varies. The advertised MAC differs from the connection's own MAC, so the
     * assertions can tell the recorded last-discovered MAC apart from the key the connection is
     * found by.
     */
    private fun advertisement(uuid: String) = AdvertisementData(
        uuid, "66:77:88:99:AA:BB", "Q3", camera.CameraModel.LEICA_Q3, CameraStatus.Sleeping, 4242L,
    )

    @Test
    fun advertisementLandsOnTheSavedCameraWithItsUuidOnly() = runBlocking {
        val saved = BluetoothConnection(
            CameraMetaInfo(cameraName = "Q3", cameraModel = CameraModel2.LEICA_Q3),
            macAddress = "00:11:22:33:44:55", uuid = "ble-uuid", pairingUuid = "pairing-uuid",
        )
        repository.delete(saved).blockingAwait()
        val storer = AdvertisementStorer(repository)

        // The same storer first refuses the unknown uuid and then accepts the matching one.
        assertFalse(storer.storeAdvertisement(advertisement("other-uuid")))
        assertTrue(storer.storeAdvertisement(advertisement("ble-uuid")))

        // The connection is found by its own MAC, while the advertisement's MAC is only stored as
        // lastDiscoveredMacAddress.
        val meta = repository.findById("00:11:22:33:44:55").blockingGet().meta
        assertEquals(4242L, meta.lastDiscoveredTime)
        assertEquals(CameraStatus.Sleeping, meta.lastDiscoveredState)
        assertEquals("66:77:88:99:AA:BB", meta.lastDiscoveredMacAddress)
    }
}
