/*
 * Runs one print job as a state machine: each printer reply goes to sendData, which may change
 * state, and then advance sends the next request or ends the job. logStart records this task in
 * printer.ref and enters PRINTER_INFO_1. An accepted status ack moves the job to PRINT_COMMAND.
 * The reply to the print command sets the step count and enters PRINTER_INFO_2, and acks repeat in
 * that state until the printer reports finished. Progress goes to printer as 0, then 0..99, then
 * 100. Every error passes through setError, which picks the state that advance acts on.
 */
package app.obvenex

import androidx.fragment.app.InstaxNames
import app.capture.ValueCallback
import bluetooth.PrinterConnection
import com.evrerex.sdk.qualara.model.QualaraException
import failure.reportFailure
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import kotlin.math.max
import kotlin.math.min
import net.ixvevel.ServicePacket
import response.InstaxAckResponse

/**
 * State machine for a print session on an Weldevik printer
 */
class PrintSession(
        val printer: ValueCallback,
        listener: PrinterConnection
): WeldevikTask(6, listener) {
    /**
     * Current state of this task
     */
    var state: Int = PRINTER_INFO_1

    /**
     * Number of progress steps reported by the printer
     */
    var total: Int = 0

    /**
     * Progress steps done so far
     */
    var done: Int = 0

    /**
     * @see WeldevikTask.setError
     */
    override fun setError(msg: String?, code: Int, detail: Int) {
        // Detail 27 ends the job in IDLE, which has no branch in advance, so no completion
        // callback follows. Any other error goes to COMPLETED, where advance reports errorCode and
        // errorDetail to the listener.
        if (detail == 27) {
            reportFailure(printer.scope, "Processing error while printing image", QualaraException.ProcessingError)
            state = IDLE
        } else
            state = COMPLETED
        super.setError(msg, code, detail)
    }

    override fun prepare(): Unit {
        // Detail 0 leads to COMPLETED, so unless active is set the following advance reports the
        // error at once.
        setError(null, 5, 0)
        advance()
    }

    override fun finish(): Unit {
        // Same path as prepare, with code 11.
        setError(null, 11, 0)
        advance()
    }

    override fun logStart(): Unit {
        state = PRINTER_INFO_1
        // Stored before the first advance so that the printer object can reach this running task.
        printer.ref.element = this
        advance()
    }

    fun advance() {
        // While active is set, the task only reports code 2 to the listener and leaves state
        // unchanged.
        if (active) {
            listener.onTaskCompleted(2, 0)
            return
        }
        when (state) {
            PRINTER_INFO_1 -> notifyEnd()
            PRINT_COMMAND -> {
                printer.postValue(0)
                listener.send(ServicePacket(14))
            }
            PRINTER_INFO_2 -> {
                // Progress is reported in the range 0..99 until the task completes
                printer.postValue(min(99, max(0, done++ * 100 / total)))
                // Waits one second between status polls and blocks the calling thread meanwhile.
                Thread.sleep(1000)
                notifyEnd()
            }
            COMPLETED -> {
                printer.postValue(100)
                listener.onTaskCompleted(errorCode, errorDetail)
            }
        }
    }

    override fun sendData(bs: ByteArray) {
        val response = ResponsePacket(bs)
        // A failed packet counts as an error, except result code 27 while in PRINTER_INFO_2, which
        // is let through so that polling continues.
        if (response.status != 1 && (state != PRINTER_INFO_2 || response.resultCode != 27)) {
            setError(response.message, 10, response.resultCode)
        } else when (response.serviceId) {
            4 -> {
                val result = InstaxAckResponse(bs)
                if (result.status != 1) {
                    val code = result.resultCode
                    // The same exception again: an ack with code 27 while printing is not treated
                    // as an error.
                    if (state != PRINTER_INFO_2 || code != 27) {
                        setError(result.errorMessage as String?, 10, code)
                        // Returns after its own advance so that the shared advance at the end does
                        // not run a second time.
                        advance()
                        return
                    }
                }
                // The first status check must evaluate to 1 before the print command is sent.
                if (state == PRINTER_INFO_1) {
                    val status = result.packetStatus!!
                    val sid = status.evaluate(false)

                    if (sid == 1)
                        state = PRINT_COMMAND
                    else
                        setError(null, 10, sid)
                }
                else if (response.status == 1) {
                    val status = result.packetStatus!!
                    val sid = status.evaluate(true)

                    // Both 1 and 2 count as still running; the job ends only when the status
                    // reports finished.
                    if (sid != 1 && sid != 2)
                        setError(null, 10, sid)
                    else if (status.finished)
                        state = COMPLETED
                }
            }
            // Reply to the print command, whose first payload byte is read as the number of
            // progress steps.
            14 -> {
                val info = ResponsePacket(bs)
                val steps: Int? = if (info.status == 1)
                    DataInputStream(ByteArrayInputStream(info.payload!!)).readByte().toInt()
                else
                    null
                if (info.status == 1) {
                    // Kept at 1 or more so that the progress division in advance never divides by
                    // zero.
                    total = max(1, steps!!)
                    state = PRINTER_INFO_2
                } else
                    setError(info.message, 10, info.resultCode)
            }
            else -> {
                // Any other service id is unexpected in every state. The message names the current
                // state, and detail 0 sends the job to COMPLETED.
                val stateName = when (state) {
                    PRINTER_INFO_1 -> "PRINTER_INFO_1"
                    PRINT_COMMAND -> "PRINT_COMMAND"
                    PRINTER_INFO_2 -> "PRINTER_INFO_2"
                    COMPLETED -> "COMPLETED"
                    IDLE -> "IDLE"
                    else -> "null"
                }
                setError(
                        "Current state: $stateName received sid: ${InstaxNames.serviceName(response.serviceId)}",
                        10, 0
                )
            }
        }
        // Runs after every branch except the early return above, so each reply triggers exactly
        // one step.
        advance()
    }

    /**
     * Weldevik response packet: 2 header bytes, 2 length bytes, service type and code,
     * result code, payload and a checksum byte
     */
    private class ResponsePacket(bytes: ByteArray) {
        /**
         * A status of 1 means the packet parsed cleanly. Later checks overwrite it with 7 for bad
         * framing, 6 for a bad checksum or 10 for a result code other than 1.
         */
        var status: Int = 1
        var message: String? = null
        var header: String? = null
        var serviceId: Int = 1
        var resultCode: Int = 31
        var payload: ByteArray? = null

        init {
            // Checksum rule: the low byte of the sum of all bytes, checksum included, must be 255.
            // For example, bytes that sum to 0x1F0 before the checksum need a checksum of 0x0F.
            if (bytes.size < 8) {
                message = "Response packet size should be >= 8"
                status = 7
            } else if ((bytes.sum() and 0xff) != 255) {
                message = "Checksum validation failed"
                status = 6
            }
            if (status == 1) {
                val input = DataInputStream(ByteArrayInputStream(bytes))
                val headerBytes = ByteArray(2)
                input.read(headerBytes, 0, 2)
                header = String(headerBytes, Charsets.UTF_8)
                // This is the big-endian length of the whole packet, header and checksum included.
                val length = input.readUnsignedShort()
                val serviceType = input.readUnsignedByte()
                val serviceCode = input.readUnsignedByte()
                serviceId = serviceIdOf(serviceType, serviceCode)
                if (serviceId == 1) {
                    message = "Unknown service id $serviceType $serviceCode"
                    status = 7
                }
                if (status == 1) {
                    resultCode = resultCodeOf(input.readUnsignedByte())
                    // A bad result code does not stop parsing, so the payload is still read for a
                    // caller that accepts the error.
                    if (resultCode != 1) {
                        message = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                        status = 10
                    }
                    // A packet shorter than its declared length overrides status 10 with 7.
                    if (bytes.size < length) {
                        message = "Response packet shorter than declared length"
                        status = 7
                    } else {
                        if (length > 8) {
                            // Eight bytes are framing: 2 header, 2 length, type, code, result and
                            // checksum. A length of 12 therefore leaves a 4 byte payload.
                            val size = length - 8
                            val data = ByteArray(size)
                            input.read(data, 0, size)
                            payload = data
                        }
                        // Consumes the trailing checksum byte, which was already checked above.
                        input.readByte()
                    }
                }
            }
        }

        /**
         * Maps service type and code to a service id, 1 when unknown
         */
        private fun serviceIdOf(type: Int, code: Int): Int = when (type) {
            // Examples: type 0 with code 2 gives 4, the ack handled in sendData. Type 16 with code
            // 128 gives 14, the print command reply.
            0 -> when (code) { 0 -> 2; 1 -> 3; 2 -> 4; 16 -> 5; else -> 1 }
            1 -> if (code in 0..3) 6 + code else 1
            16 -> when (code) { in 0..3 -> 10 + code; 128 -> 14; 129 -> 15; else -> 1 }
            32 -> when (code) { in 0..3 -> 16 + code; 16 -> 20; 128 -> 21; 129 -> 22; else -> 1 }
            48 -> when (code) { in 0..4 -> 23 + code; 6 -> 28; 16 -> 29; 128 -> 30; 129 -> 31; else -> 1 }
            128 -> if (code in 0..1) 32 + code else 1
            129 -> if (code in 0..8) 34 + code else 1
            // Codes 32..34 map to ids 47..49.
            130 -> when (code) { in 0..2 -> 43 + code; 16 -> 46; in 32..34 -> 15 + code; 48 -> 50; else -> 1 }
            131 -> if (code in 0..4) 51 + code else 1
            132 -> if (code in 0..8) 56 + code else 1
            else -> 1
        }

        /**
         * Maps the raw result byte to a result code, 1 meaning ok and 31 unknown
         */
        private fun resultCodeOf(value: Int): Int = when (value) {
            in 0..2 -> value + 1
            in 127..133 -> value - 123
            in 144..147 -> value - 133
            in 160..163 -> value - 145
            in 176..181 -> value - 157
            in 192..194 -> value - 167
            in 240..242 -> value - 212
            else -> 31
        }
    }

    /**
     * States compared in advance and sendData; a task in IDLE takes no further step.
     */
    private companion object PrintState {
        /**
         * States of the print task
         */
        private val PRINTER_INFO_1 = 1
        private val PRINT_COMMAND = 2
        private val PRINTER_INFO_2 = 3
        private val COMPLETED = 4
        private val IDLE = 5
    }
}
