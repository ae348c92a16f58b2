/*
 * Builds a deferred result for one of two jobs, chosen by kind. Kind 0 requires a ConnectedState
 * controller and maps its connection's Z() result through ConnectionMapper and
 * ConnectionFunctions.resultMapper. Any other kind sends the current local date, time and zone to
 * the camera client and wraps that update with Id.c_2.
 */
package app.camera.connection

import com.evrerex.oneleicaapp.connection.BleException
import com.evrerex.oneleicaapp.connection.CameraConnectionController

import app.pipeline.TimeSynchronizer

import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime

class StateSupplier(
    val kind: Int,
    val source: Any?
) : Dd.i_2<Any> {
    override fun get(): Any {
        if (kind == 0) {
            val connection = source as CameraConnectionController
            // A controller that is not connected throws BleNotConnected when get() runs, rather
            // than returning an error value.
            if (connection.state !is ConnectedState) {
                throw BleException.BleNotConnected
            }
            val connected = connection.state as ConnectedState

            return connected.connection.Z()
                .h(ConnectionMapper(0, connection))
                .h(ConnectionFunctions.resultMapper)
        }

        val synchronizer = source as TimeSynchronizer

        // A single ZonedDateTime supplies both the instant and the zone, so the two values sent
        // always describe the same moment.
        val now = ZonedDateTime.now()

        val client = synchronizer.cameraClient()
        val instant: Instant = now.toInstant()
        val zoneId: ZoneId = now.zone

        val update = client.setDateTime(instant, zoneId)
        return Id.c_2(7, update)
    }
}
