package app.camera.connection

import android.os.CancellationSignal
import app.connections.ConnectionQuery
import T6.o7

/**
 * Returns null when no row matches; a row that cannot be mapped throws here after being queued for
 * removal.
 */
internal suspend fun ConnectionRepository.findByUuid(bluetoothUuid: String): CameraConnection? = o7.b(
    dao.database,
    CancellationSignal(),
    ConnectionQuery(
        dao,
        N3.v_2.c(1, "SELECT * FROM connections WHERE bluetooth_uuid=?").apply {
            f(1, bluetoothUuid)
        },
        2
    )
)?.let { toConnection(it).getOrThrow() }
