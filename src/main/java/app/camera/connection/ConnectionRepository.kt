/*
 * Reads and writes saved camera connections in a Room database through ConnectionDao and
 * ConnectionDaos, and exposes them as RxJava types that run on the io scheduler. Each stored row
 * passes through toConnection, which builds a Bluetooth or Wi‑Fi connection with meta from toMeta.
 * A row that fails is logged and scheduled for removal in the background, and the failure is
 * returned. Queries wrap a ConnectionQuery or a cursor read in a callable and map the results with
 * ConnectionMapper. Writes wrap ConnectionWriter or ConnectionFlagUpdate in Completables, so their
 * database work runs only on subscription.
 */
package app.camera.connection

import app.connections.ConnectionDao
import app.connections.ConnectionDaos
import app.connections.ConnectionWriter
import app.connections.ConnectionFlagUpdate
import app.connections.PersistentCameraConnectionInfo
import app.connections.ConnectionQuery
import app.connections.ConnectionUtils
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.camera.state.CameraStatus
import app.connections.LastConnectingCamera
import id.CameraModel2
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import net.grandcentrix.ola.room.connection.ConnectionsDatabase.Converters
import timber.log.Timber
import rx.subscribeAndForget
import java.util.concurrent.CancellationException

class ConnectionRepository(val dao: ConnectionDao, val connectingDao: ConnectionDaos) {
    /**
     * All streams here share this scheduler, so queries and writes run off the caller's thread on
     * RxJava's io pool.
     */
    val scheduler: Scheduler = Schedulers.io()

    /**
     * Any Exception from reading the row becomes a failure rather than being thrown. One example
     * is a Wi‑Fi row with a null encryptedWifiPw. source.id becomes the MAC address for Bluetooth
     * rows and the SSID for Wi‑Fi rows.
     */
    fun toConnection(source: PersistentCameraConnectionInfo): Result<SavedCameraConnection> {
        val conn: Result<SavedCameraConnection> = try {
            val meta = toMeta(source)

            source.id.let { cameraId ->
                if (source.pairedViaBluetooth) {
                    val pairingKeys = with(ConnectionUtils) { source.toPairingKey() }
                    Result.success(BluetoothConnection(meta, cameraId, pairingKeys.first, pairingKeys.second))
                } else {
                    val encryptedWifiPw = checkNotNull(source.encryptedWifiPw) {
                        "Connection entry is corrupt as 'encryptedWifiPw' is null"
                    }
                    Result.success(WifiConnection(meta, cameraId, encryptedWifiPw, source.bssid))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it isn't caught below as a corrupt row, which would turn
            // it into a failure and delete the entry.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        val throwable = conn.exceptionOrNull()
        if (throwable != null) {
            // Entries that cannot be mapped are removed so they don't fail again
            Timber.w(throwable, "Going to remove camera from connections db as it's corrupt: $source")
            // The removal is fire-and-forget on the io scheduler and is not awaited, so the caller
            // may get the failure before the row is gone.
            subscribeAndForget(Completable.fromCallable(ConnectionWriter(dao, source, 1)).subscribeOn(scheduler))
        }
        return conn
    }

    /**
     * A transferredLooks value of "a, b,,a" splits into "a", " b", "" and "a". Blank parts are
     * dropped and the rest are trimmed into an insertion-ordered set {a, b}. A null column gives
     * an empty set.
     */
    fun toMeta(source: PersistentCameraConnectionInfo) = CameraMetaInfo(
        cameraName = source.cameraName,
        cameraModel = CameraModel2.fromValue(source.cameraModel),
        lastConnection = source.lastConnection,
        lastInteraction = source.lastInteraction,
        firmwareVersion = source.firmwareVersion,
        serialNumber = source.serialNumber,
        syncDateTime = source.syncDateTime,
        syncLocation = source.syncLocation,
        syncLocationAlways = source.syncLocationAlways,
        // Stored as a comma separated list
        transferredLooks = source.transferredLooks?.let { looks ->
            looks.split(",").filterNot { it.isBlank() }.mapTo(LinkedHashSet()) { it.trim() }
        } ?: emptySet(),
        lastDiscoveredTime = source.lastDiscoveredTime,
        lastDiscoveredState = source.lastDiscoveredState?.let { CameraStatus.byIndex[it] },
        lastDiscoveredMacAddress = source.lastAdvertisedMacAddress,
        wifiSsid = source.wifiSsid,
    )

    /**
     * Picks the row with the newest last_interaction for this id. A row that fails to map ends the
     * Single with that error, and toConnection also schedules the row's removal.
     */
    fun findById(cameraId: String): Single<SavedCameraConnection> {
        return Single.fromCallable(
                ConnectionQuery(
                    dao,
                    RoomSQLiteQuery.acquire("SELECT * FROM connections WHERE id=? ORDER BY last_interaction DESC LIMIT 1", 1).apply {
                        bindString(1, cameraId)
                    },
                    1
                )
        ).map(ConnectionMapper(this, 0)).map { it as SavedCameraConnection }.subscribeOn(scheduler)
    }

    /**
     * Works like findById but matches on camera_name; if several rows share the name, only the
     * most recently used one is returned.
     */
    fun findByName(cameraName: String): Single<SavedCameraConnection> {
        return Single.fromCallable(
                ConnectionQuery(
                    dao,
                    RoomSQLiteQuery.acquire("SELECT * FROM connections WHERE camera_name=? ORDER BY last_interaction DESC LIMIT 1", 1).apply {
                        bindString(1, cameraName)
                    },
                    0
                )
        ).map(ConnectionMapper(this, 1)).map { it as SavedCameraConnection }.subscribeOn(scheduler)
    }

    /**
     * Each subscription reads the table once and emits at most one value, the most recently used
     * connecting camera. An empty table completes without emitting.
     */
    fun observeConnecting(): Observable<ConnectingCamera> {
        val query = RoomSQLiteQuery.acquire("SELECT * FROM last_connecting_cameras ORDER BY last_interaction DESC", 0)
        val source = Single.fromCallable {
            query(connectingDao.database, query, false, null).use { cursor ->
                val name = getColumnIndexOrThrow(cursor, "camera_name")
                val model = getColumnIndexOrThrow(cursor, "model_type")
                val interaction = getColumnIndexOrThrow(cursor, "last_interaction")
                val firmware = getColumnIndexOrThrow(cursor, "firmware_version")
                val serial = getColumnIndexOrThrow(cursor, "serial_number")
                // The cursor itself is yielded for each row that moveToNext reaches, so each row
                // is read inside map. toList drains the sequence before use closes the cursor.
                generateSequence { if (cursor.moveToNext()) cursor else null }.map {
                    LastConnectingCamera(it.getString(name), it.getString(model), Converters.toDate(it.getLong(interaction)),
                        it.getStringOrNull(firmware), it.getStringOrNull(serial))
                }.toList()
            }
        }
        // Single.filter gives a Maybe: an empty list completes with no value, so
        // ConnectionMapper's first() never sees an empty list.
        val filtered = source.filter(NonEmptyListFilter)
        val mapped = filtered.map(ConnectionMapper(this, 2))
        return mapped.map { it as ConnectingCamera }.toObservable().subscribeOn(scheduler)
    }

    private fun android.database.Cursor.getStringOrNull(index: Int): String? = if (isNull(index)) null else getString(index)

    /**
     * Each list Room emits is mapped again. Corrupt rows are dropped and scheduled for removal
     * instead of ending the stream, and disposal also runs on the io scheduler.
     */
    @Suppress("UNCHECKED_CAST")
    fun observeConnections(): Flowable<List<SavedCameraConnection>> =
        (dao.observeConnections() as Flowable<Any>)
            .map(ConnectionMapper(this, 3))
            .map { it as List<SavedCameraConnection> }
            .subscribeOn(scheduler)
            .unsubscribeOn(scheduler)

    fun delete(connection: SavedCameraConnection): Completable =
        Completable.fromCallable(ConnectionWriter(dao, connection.toCameraInfo(), 0)).subscribeOn(scheduler)


    fun update(connection: SavedCameraConnection, syncLocation: Boolean, syncLocationAlways: Boolean): Completable {
        return Completable.fromCallable(ConnectionFlagUpdate(dao, syncLocation, syncLocationAlways, connection.toCameraInfo().id)).subscribeOn(scheduler)
    }

    /** Writes the connection's row, a new camera's or a changed one's (insert or replace). */
    fun storeCamera(connection: SavedCameraConnection): Completable =
        Completable.fromCallable(ConnectionWriter(dao, connection.toCameraInfo(), 0)).subscribeOn(scheduler)

    fun disconnect(connection: SavedCameraConnection): Completable {
        return Completable.fromCallable(ConnectionWriter(dao, connection.toCameraInfo(), 2)).subscribeOn(scheduler)
    }

    /** Records that the look [lookId] is now on the camera of [connection]. */
    fun addLook(connection: SavedCameraConnection, lookId: String): Completable {
        // Adding a look that is already in the set leaves the set unchanged, so the same list is
        // written again.
        val updated = connection.copy(transferredLooks = connection.meta.transferredLooks + lookId)
        return Completable.fromCallable(ConnectionWriter(dao, updated.toCameraInfo(), 2)).subscribeOn(scheduler)
    }
}
