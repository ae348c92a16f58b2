/*
 * Logs the time, zone and payload bytes being written as time information, ignoring the value it
 * receives from the Rx chain.
 */
package app.ble.camera

import app.format.ByteFormat
import app.util2.log
import io.reactivex.rxjava3.functions.Consumer
import java.nio.ByteBuffer
import java.time.Instant
import java.time.ZoneId

class TimeInfoLogger(
    @JvmField val device: QualaraDeviceCommands,
    @JvmField val time: Instant,
    @JvmField val zone: ZoneId,
    @JvmField val buffer: ByteBuffer
) : Consumer<Any> {

    override fun accept(t: Any) {
        // buffer.array() returns the whole backing array regardless of position and limit, and
        // throws for direct or read-only buffers.
        device.logger.log(
            tag = device.tag,
            message = "Writing time information $time (Zone $zone) (${
                ByteFormat.joinBytes(
                    " ",
                    buffer.array()
                )
            })"
        )
    }
}
