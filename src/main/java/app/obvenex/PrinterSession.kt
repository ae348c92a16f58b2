/*
 * Runs a printer query as a state machine that moves through PRINTER_STATUS, PRINTER_HISTORY,
 * BATTERY_STATUS and COMPLETED. logStart stores the session in attr.sessionRef and starts the
 * first step. Each response packet given to sendData is checked for length and checksum, then read
 * for a service id and a result byte. Acknowledgements with kind 1 move the state on.
 * dispatchState then acts on the new state, and on completion it resumes attr.continuation with a
 * ResultInfo built from the stored PacketStatus. All errors pass through setError, which decides
 * whether the session completes or pauses and restores the registered session.
 */
package app.obvenex

import androidx.fragment.app.y_2
import app.callback.SuspendCallback
import app.collections2.ArrayUtils
import app.command.TypedCommand
import app.common2.Attribute
import app.weldevik.PacketStatus
import app.packet.WeldevikAckResponse
import app.result.ImageSource
import app.result.ResultInfo
import app.text.Encodings
import bluetooth.PrinterConnection
import util.codec.CommonUtils
import kotlin.jvm.internal.x_2
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.IOException

/**
 * Task session that processes Weldevik response packets and reports the printer result.
 */
public class PrinterSession(printer: PrinterConnection, val attr: Attribute) : WeldevikTask(2, printer) {
    // States: 1 PRINTER_STATUS, 2 PRINTER_HISTORY, 3 BATTERY_STATUS, 4 COMPLETED, 5 IDLE
    var savedState: Int = 5
    var state: Int = 1
    /**
     * Replaced only by an acknowledgement with dataOp 3 that carries a packet; its level, code and
     * isReady become the ResultInfo in state 4.
     */
    public var model: PacketStatus = PacketStatus()

    /**
     * Detail 27 saves the current state, reports the error and blocks the calling thread for 15
     * seconds. It then gives the session held in attr.sessionRef errorCode 1, detail 0 and the
     * saved state, and dispatches it. Any other detail sets state 4 before delegating, so the next
     * dispatchState takes the completion branch.
     */
    public override fun setError(message: String?, error: Int, detail: Int) {
        if (detail != 0 && detail == 27) {
            savedState = state
            super.setError(message, error, detail)
            Thread.sleep(15000) // wait for 15 seconds

            // Reset the state of the registered session back to whatever it was
            ((attr.sessionRef as x_2).d as PrinterSession?)?.apply {
                errorCode = 1
                errorDetail = 0
                state = savedState
                dispatchState()
            }

            // Runs after the restore; if the registered session is this instance, the state it
            // just restored is overwritten with IDLE.
            state = 5
        } else {
            state = 4
            super.setError(message, error, detail)
        }
    }

    /**
     * Error code 5 with detail 0 takes the non-27 path, so the state becomes 4 and completion is
     * dispatched at once.
     */
    public override fun finish() {
        setError(null, 5, 0)
        dispatchState()
    }

    public override fun prepare() {
        // Same completion path as finish, but with error code 11.
        setError(null, 11, 0)
        dispatchState()
    }

    @Throws(IOException::class)
    public override fun sendData(data: ByteArray) {
        var error: Int
        var exception: String?
        var resultCode = 31
        var subClass = 1

        // Error 1 means the packet passed validation; 7 marks a short packet and 6 a checksum
        // whose low byte is not 0xFF.
        if (data.size < 8) {
            exception = "Response packet size should be >= 8"
            error = 7
        } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
            exception = null
            error = 1
        } else {
            exception = "Checksum validation failed"
            error = 6
        }

        if (error == 1) {
            val stream = ByteArrayInputStream(data)
            val dataStream = DataInputStream(stream)

            val packetHeader = ByteArray(2)
            dataStream.read(packetHeader, 0, 2)

            // This size decides how many payload bytes are skipped further down.
            val packetSize = CommonUtils.readPacketSize(packetHeader, Encodings.DEFAULT, dataStream)
            val major = dataStream.readUnsignedByte()
            val minor = dataStream.readUnsignedByte()
            // The two bytes after the size are a class and a method; for example, 0x00 and 0x02
            // give service id 4, the only id handled as an acknowledgement below.
            subClass = serviceIdOf(major, minor)
            if (subClass == 1) {
                exception = CommonUtils.joinCodes(' ', major, minor, "Unknown service id ")
                error = 7
            }

            if (error == 1) {
                // Maps the raw result byte to its result code, 31 when unknown
                resultCode = when (dataStream.readUnsignedByte()) {
                    // For example, a result byte of 0x85 gives 10 and 0xC2 gives 27.
                    0x00 -> 1
                    0x01 -> 2
                    0x02 -> 3
                    0x7F -> 4
                    0x80 -> 5
                    0x81 -> 6
                    0x82 -> 7
                    0x83 -> 8
                    0x84 -> 9
                    0x85 -> 10
                    0x90 -> 11
                    0x91 -> 12
                    0x92 -> 13
                    0x93 -> 14
                    0xA0 -> 15
                    0xA1 -> 16
                    0xA2 -> 17
                    0xA3 -> 18
                    0xB0 -> 19
                    0xB1 -> 20
                    0xB2 -> 21
                    0xB3 -> 22
                    0xB4 -> 23
                    0xB5 -> 24
                    0xC0 -> 25
                    0xC1 -> 26
                    0xC2 -> 27
                    0xF0 -> 28
                    0xF1 -> 29
                    0xF2 -> 30
                    else -> 31
                }

                // Any result byte other than 0x00 becomes error 10, and the stream is still read
                // to its end.
                if (resultCode != 1) {
                    exception = "Weldevik result code not ok ${y_2.v(resultCode)}"
                    error = 10
                }

                // Bytes past the first 8 are read and discarded, so packetSize 12 skips four
                // bytes; WeldevikAckResponse parses the payload from data separately.
                if (packetSize > 8) {
                    val payloadSize = packetSize - 8
                    dataStream.read(ByteArray(payloadSize), 0, payloadSize)
                }

                // No need to verify checksum again (already verified at the beginning)
                dataStream.readByte()
            }
        }

        if (error == 1) {
            // A valid packet with any service id other than 4 is reported as error 10, naming the
            // current state and the id received.
            if (subClass != 4) {
                setError(
                    "Current state: ${when (state) {
                        1 -> "PRINTER_STATUS"
                        2 -> "PRINTER_HISTORY"
                        3 -> "BATTERY_STATUS"
                        4 -> "COMPLETED"
                        5 -> "IDLE"
                        else -> "null"
                    }} " + "received sid: ${y_2.w(subClass)}",
                    10,
                    0
                )
            } else {
                val response = WeldevikAckResponse(data)
                val kind = response.kind
                // dataOp 3 stores the packet and moves to history, 4 moves to battery, and 2
                // completes. Anything else passes the response's data and result code to setError,
                // so a result code of 27 starts the pause-and-restore path.
                when {
                    kind == 1 && response.dataOp == 3 -> {
                        response.packet?.let { model = it }
                        state = 2
                    }
                    kind == 1 && response.dataOp == 4 -> {
                        state = 3
                    }
                    kind == 1 && response.dataOp == 2 -> {
                        state = 4
                    }
                    else -> {
                        setError(response.data as String?, 10, response.resultCode)
                    }
                }
            }
        } else {
            // Validation and result-code failures both end here as error 7 with resultCode as
            // detail. A result byte of 0xC2 maps to 27 and so triggers the pause in setError; if
            // no result byte was read, the detail stays 31.
            setError(exception, 7, resultCode)
        }

        // Runs after every packet and acts on whichever state the branches above left.
        dispatchState()
    }

    /**
     * Resets to success and PRINTER_STATUS and publishes this session in attr.sessionRef, which
     * setError reads back for the detail 27 restore.
     */
    public override fun logStart() {
        super.logStart()
        errorCode = 1
        state = 1

        // Store this session in the shared reference
        (attr.sessionRef as x_2).d = this

        dispatchState()
    }

    /**
     * Each state triggers one action; state 2 sends TypedCommand(4, 4) to the listener, and state
     * 5 does nothing.
     */
    fun dispatchState() {
        when (state) {
            1 -> {
                notifyStart()
            }
            2 -> {
                listener.send(TypedCommand(4, 4))
            }
            3 -> {
                notifyEnd()
            }
            4 -> {
                // Only a session whose errorCode is 1 resumes the continuation, but the listener
                // hears of completion with the errorCode either way.
                if (errorCode == 1) {
                    val resultInfo = ResultInfo(
                        ImageSource.handler.toLevel(model.level),
                        model.code,
                        model.isReady
                    )
                    (attr.continuation as SuspendCallback).resumeWith(resultInfo)
                }
                listener.onTaskCompleted(errorCode, 0)
            }
            // 5 (IDLE): nothing to dispatch
        }
    }

    // Maps a service class and method pair to its service id, 1 when unknown
    private fun serviceIdOf(classId: Int, methodId: Int): Int {

        // Unknown classes or methods return 1, which sendData treats as an error. For example,
        // class 0x10 method 0x80 gives 14, while class 0x20 method 0x04 is not listed and gives 1.
        return when (classId) {
            0x00 -> when (methodId) {
                0x00 -> 2
                0x01 -> 3
                0x02 -> 4
                0x10 -> 5
                else -> 1
            }

            0x01 -> when (methodId) {
                0x00 -> 6
                0x01 -> 7
                0x02 -> 8
                0x03 -> 9
                else -> 1
            }

            0x10 -> when (methodId) {
                0x00 -> 10
                0x01 -> 11
                0x02 -> 12
                0x03 -> 13
                0x80 -> 14
                0x81 -> 15
                else -> 1
            }

            0x20 -> when (methodId) {
                0x00 -> 16
                0x01 -> 17
                0x02 -> 18
                0x03 -> 19
                0x10 -> 20
                0x80 -> 21
                0x81 -> 22
                else -> 1
            }

            0x30 -> when (methodId) {
                0x00 -> 23
                0x01 -> 24
                0x02 -> 25
                0x03 -> 26
                0x04 -> 27
                0x06 -> 28
                0x10 -> 29
                0x80 -> 30
                0x81 -> 31
                else -> 1
            }

            0x80 -> when (methodId) {
                0x00 -> 32
                0x01 -> 33
                else -> 1
            }

            0x81 -> when (methodId) {
                0x00 -> 34
                0x01 -> 35
                0x02 -> 36
                0x03 -> 37
                0x04 -> 38
                0x05 -> 39
                0x06 -> 40
                0x07 -> 41
                0x08 -> 42
                else -> 1
            }

            0x82 -> when (methodId) {
                0x00 -> 43
                0x01 -> 44
                0x02 -> 45
                0x10 -> 46
                0x20 -> 47
                0x21 -> 48
                0x22 -> 49
                0x30 -> 50
                else -> 1
            }

            0x83 -> when (methodId) {
                0x00 -> 51
                0x01 -> 52
                0x02 -> 53
                0x03 -> 54
                0x04 -> 55
                else -> 1
            }

            0x84 -> when (methodId) {
                0x00 -> 56
                0x01 -> 57
                0x02 -> 58
                0x03 -> 59
                0x04 -> 60
                0x05 -> 61
                0x06 -> 62
                0x07 -> 63
                0x08 -> 64
                else -> 1
            }

            else -> 1
        }
    }
}
