package app.camera.connection

import app.connections.ConnectionDao
import app.connections.ConnectionDaos
import app.connections.ConnectionWriter
import app.connections.ConnectionFlagUpdate
import app.connections.PersistentCameraConnectionInfo
import app.connections.ConnectionQuery
import app.connections.ConnectionUtils
import app.camera.state.CameraStatus
import app.compose.DatabaseTask
import id.CameraModel2
import rx.subscribeAndForget
import java.util.concurrent.CancellationException

class ConnectionRepository(val dao: ConnectionDao, val connectingDao: ConnectionDaos) {
    val scheduler: Ad.x_2 = Zd.e_2.c

    /**
     * Any failure except cancellation is returned as a failure, and the row is then deleted in the
     * background.
     */
    fun toConnection(source: PersistentCameraConnectionInfo): Result<CameraConnection> {
        val conn: Result<CameraConnection> = try {
            val meta = toMeta(source)

            source.id.let { cameraId ->
                if (source.pairedViaBluetooth) {
                    val pairingKeys = ConnectionUtils.toPairingKey(source)
                    Result.success(BluetoothConnection(meta, cameraId, pairingKeys.first, pairingKeys.second))
                } else {
                    // A Wi-Fi entry with no stored password fails here and gets removed as
                    // corrupt.
                    val encryptedWifiPw = checkNotNull(source.encryptedWifiPw) {
                        "Connection entry is corrupt as 'encryptedWifiPw' is null"
                    }
                    Result.success(WifiConnection(meta, cameraId, encryptedWifiPw, source.bssid))
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so it is not treated as a corrupt row and deleted.
            throw e
        } catch (e: Exception) {
            Result.failure(e)
        }
        val throwable = conn.exceptionOrNull()
        if (throwable != null) {
            // Entries that cannot be mapped are removed so they don't fail again
            vh.d_2.a.p(throwable, "Going to remove camera from connections db as it's corrupt: $source")
            // Removal is fire-and-forget on the repository scheduler; the caller still gets the
            // failure.
            subscribeAndForget(Id.c_2(4, ConnectionWriter(dao, source, 1)).m(scheduler))
        }
        return conn
    }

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
     * Only the entry with the latest last_interaction for this id is returned.
     */
    fun findById(cameraId: String): Nd.l {
        return Jd.h0_2(
            2,
            P3.c_2(
                ConnectionQuery(
                    dao,
                    N3.v_2.c(1, "SELECT * FROM connections WHERE id=? ORDER BY last_interaction DESC LIMIT 1").apply {
                        f(1, cameraId)
                    },
                    1
                ),
                0
            )
        ).h(ConnectionMapper(this, 0)).o(scheduler)
    }

    /**
     * If several rows share the name, the one with the latest last_interaction is returned.
     */
    fun findByName(cameraName: String): Nd.l {
        return Jd.h0_2(
            2,
            P3.c_2(
                ConnectionQuery(
                    dao,
                    N3.v_2.c(1, "SELECT * FROM connections WHERE camera_name=? ORDER BY last_interaction DESC LIMIT 1").apply {
                        f(1, cameraName)
                    },
                    0
                ),
                0
            )
        ).h(ConnectionMapper(this, 1)).o(scheduler)
    }

    /**
     * Emits the most recently interacted connecting camera; nothing is emitted while the table is
     * empty.
     */
    fun observeConnecting(): Nd.l {
        val source = Jd.h0_2(
            2,
            P3.c_2(
                DatabaseTask(4, connectingDao, N3.v_2.c(0, "SELECT * FROM last_connecting_cameras ORDER BY last_interaction DESC")),
                0
            )
        )
        val filtered = Kd.g_2(0, source, NonEmptyListFilter)
        val mapped = Kd.i_2(filtered, ConnectionMapper(this, 2), 1)
        return Jd.h0_2(1, mapped).o(scheduler)
    }

    /**
     * Rows that cannot be mapped are left out of the emitted list instead of failing the stream.
     */
    fun observeConnections(): Jd.y_2 = Jd.y_2(
        dao.observeConnections()
            .p(ConnectionMapper(this, 3))
            .z(scheduler),
        scheduler,
        8
    )

    fun delete(connection: CameraConnection): Id.k =
        Id.c_2(4, ConnectionWriter(dao, connection.toCameraInfo(), 0)).m(scheduler)


    /**
     * Only the two location flags are written, matched by the connection's id.
     */
    fun update(connection: CameraConnection, syncLocation: Boolean, syncLocationAlways: Boolean): Id.k {
        return Id.c_2(4, ConnectionFlagUpdate(dao, syncLocation, syncLocationAlways, connection.toCameraInfo().id)).m(scheduler)
    }

    fun disconnect(connection: CameraConnection): Id.k {
        return Id.c_2(4, ConnectionWriter(dao, connection.toCameraInfo(), 2)).m(scheduler)
    }
}
