/*
 * Looks up a saved connection by Bluetooth UUID as a suspend call through Room's coroutine
 * executor, outside a transaction. No row gives null. A row that fails to map throws after
 * toConnection schedules its removal.
 */
package app.camera.connection

import android.os.CancellationSignal
import app.connections.ConnectionQuery
import app.connections.PersistentCameraConnectionInfo
import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

internal suspend fun ConnectionRepository.findByUuid(bluetoothUuid: String): SavedCameraConnection? = (CoroutinesRoom.execute(
    dao.database,
    false,
    CancellationSignal(),
    ConnectionQuery(
        dao,
        RoomSQLiteQuery.acquire("SELECT * FROM connections WHERE bluetooth_uuid=?", 1).apply {
            bindString(1, bluetoothUuid)
        },
        2
    )
) as PersistentCameraConnectionInfo?)?.let { toConnection(it).getOrThrow() }
