/*
 * Checks ConnectionRepository against a real Room database file named connections. openRepository
 * opens that file and records each database in opened, and @After closes every entry still listed.
 * Reopening the same file with a new instance shows what was written survives the first instance
 * being closed. A row that cannot be mapped is written raw through ConnectionWriter, to check that
 * reads leave it out and that it is later removed.
 */
package app.camera.connection

import androidx.room.Room
import app.connections.ConnectionDaos
import app.connections.ConnectionWriter
import app.connections.PersistentCameraConnectionInfo
import id.CameraModel2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import net.grandcentrix.ola.room.connection.ConnectionsDatabase_Impl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ConnectionRepositoryTest {
    /**
     * Every database still open; the restart test takes its first one out once it has closed it.
     */
    private val opened = mutableListOf<ConnectionsDatabase>()

    private fun openRepository(): ConnectionRepository {
        // A file database rather than an in-memory one, so a second open reads what the first
        // wrote.
        val database = Room.databaseBuilder(RuntimeEnvironment.getApplication(), ConnectionsDatabase::class.java, "connections").build()
        opened += database
        return ConnectionRepository(database.connectionDao(), ConnectionDaos(database as ConnectionsDatabase_Impl))
    }

    @After
    fun close() = opened.forEach { it.close() }

    /**
     * lastInteraction 5000 is later than the wifi entry's 2000, which decides the listing order
     * below.
     */
    private val bluetooth = BluetoothConnection(
        CameraMetaInfo(cameraName = "Q3 living room", cameraModel = CameraModel2.LEICA_Q3, lastConnection = Date(1000),
            lastInteraction = Date(5000), transferredLooks = setOf("classic", "contemporary")),
        macAddress = "00:11:22:33:44:55", uuid = "ble-uuid", pairingUuid = "pairing-uuid")
    private val wifi = WifiConnection(
        CameraMetaInfo(cameraName = "SL3", cameraModel = CameraModel2.LEICA_SL3, lastConnection = null, lastInteraction = Date(2000)),
        ssid = "SL3-1234", encryptedWifiPw = "secret", bssid = "aa:bb:cc:dd:ee:ff")

    @Test
    fun savedConnectionsOutliveARestart() {
        val first = openRepository()
        first.delete(bluetooth).blockingAwait()
        first.delete(wifi).blockingAwait()
        // removeAt(0) removes the first database from opened as it closes it, so @After does not
        // close it twice.
        opened.removeAt(0).close()

        val second = openRepository()
        // Newest interaction first; both kinds come back whole.
        assertEquals(listOf(bluetooth, wifi), second.observeConnections().blockingFirst())
        assertEquals(bluetooth, second.findByName("Q3 living room").blockingGet())

        second.update(bluetooth, syncLocation = true, syncLocationAlways = true).blockingAwait()
        // A Bluetooth connection is found by its MAC address.
        val updated = second.findById("00:11:22:33:44:55").blockingGet().meta
        assertTrue(updated.syncLocation && updated.syncLocationAlways)
    }

    @Test
    fun corruptRowIsLeftOutAndRemoved() {
        val repository = openRepository()
        // The one valid row that the listing keeps.
        repository.delete(wifi).blockingAwait()
        // A raw row with id broken, bypassing the repository's mapping from CameraMetaInfo.
        val corrupt = PersistentCameraConnectionInfo("broken", "old", "LEICA_Q3", null, Date(9000), null, null, null,
            false, false, false, null, null, null, null, null, null)
        // ConnectionWriter is run as a Callable on the repository's own scheduler and writes the
        // row as given.
        Completable.fromCallable(ConnectionWriter(repository.dao, corrupt, 0)).subscribeOn(repository.scheduler).blockingAwait()

        // The row that cannot be mapped is left out of the listing; only the wifi entry remains.
        assertEquals(listOf(wifi), repository.observeConnections().blockingFirst())
        // The removal runs in the background after the row failed to map.
        val rows = Single.fromCallable { repository.dao.database.query("SELECT id FROM connections", null).use { it.count } }
            .subscribeOn(repository.scheduler)
        // The count is re-queried until it reads 1, for at most 5 seconds. The two rows written
        // drop to one once the broken row is removed.
        assertEquals(1, rows.repeat().takeUntil { it == 1 }.timeout(5, TimeUnit.SECONDS).blockingLast())
    }
}
