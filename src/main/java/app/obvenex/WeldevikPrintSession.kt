/*
 * Runs one upload-and-print exchange with a connected device as a state machine with two entry
 * points. logStart resets state to 1 and calls advance, which sends the packet or calls the notify
 * hook for the current state. Each response frame given to sendData is checked for length and
 * checksum and decoded into a service id and result code. That result moves state on or records an
 * error through setError, and then advance runs again. The payload goes out in zero-padded chunks
 * whose size the device reports, and progress goes to progressReporter.
 */
package app.obvenex

import android.os.Handler
import androidx.fragment.app.InstaxNames
import app.multiplex.TimeoutRunnable
import messaging.ErrorInfo
import enums.Bytes
import app.collections2.ArrayUtils
import app.collections2.ListUtils
import app.command.DataCommand
import app.command.TypedCommand
import app.common2.PrintProgressReporter
import app.weldevik.WeldevikInfo
import response.InstaxAckResponse
import bluetooth.PrinterConnection
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import net.ixvevel.ServicePacket

/**
 * payload is the byte image that the id-4 step of advance uploads chunk by chunk. weldevikInfo and
 * weldevikClientInfo are only handed to checkSupport. progressReporter receives percentages and
 * exposes sessionRef, which logStart points at this session. listener, active, errorCode and
 * errorDetail are used below but not declared in this class; the constructor passes 12 and the
 * connection on to WeldevikTask.
 */
class WeldevikPrintSession(
    val payload: ByteArray,
    val weldevikInfo: WeldevikInfo,
    val weldevikClientInfo: ErrorInfo,
    val progressReporter: PrintProgressReporter,
    listner: PrinterConnection
) : WeldevikTask(12, listner) {

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds this
     * object, so construction must happen on a thread that has one. Here it is only used to remove
     * pending posts of timeoutTask.
     */
    val handler = Handler()
    /**
     * Cancelled through handler.removeCallbacks in setError and once the state-9 acknowledgement
     * reports a phase other than 4. The id-20 response runs it directly on the calling thread
     * instead of posting it.
     */
    val timeoutTask = TimeoutRunnable(0, this)

    /**
     * Raw step value that advance maps through Bytes.ordinal to pick what to send next. logStart
     * resets it to 1, setError forces it to 12, and sendData rewrites it from each decoded
     * response.
     */
    var state = 1
    /**
     * Used only on the active path of advance. The first call there sends sendStopPacket and sets
     * this flag; the next call reports completion to the listener with code 2 and detail 0.
     */
    var finishSent = false
    /**
     * Written together with retryDelay only when the id-20 response arrives, to 1 and to the
     * reported interval times 1000, just before timeoutTask is run.
     */
    var retryCount = 0
    var retryDelay = 0
    /**
     * Count of chunks already sent. The next chunk starts at chunkIndex * chunkSize, and the count
     * is incremented before the chunk is built, so the index sent with DataCommand is chunkIndex -
     * 1.
     */
    var chunkIndex = 0
    /**
     * Set only from the 4-byte value in the id-15 response, which is rejected when it is zero or
     * negative, so the chunk loop always advances by a positive step.
     */
    var chunkSize = 0

    /**
     * Order matters: the state is forced to 12 and the pending timeout is cancelled before the
     * superclass records the message, code and detail. Several callers in sendData then overwrite
     * the state with 11 straight after this returns.
     */
    override fun setError(errorMsg: String?, errorCode: Int, errorDetail: Int) {
        state = 12
        handler.removeCallbacks(timeoutTask)
        super.setError(errorMsg, errorCode, errorDetail)
    }

    /**
     * Records code 5 with no message. Because setError forces state 12, the advance call then
     * dispatches on that state unless the active path applies.
     */
    override fun prepare() {
        setError(null, 5, 0)
        advance()
    }

    /**
     * Same pattern as prepare but records code 11, then lets advance act on the forced state 12 or
     * on the active path.
     */
    override fun finish() {
        setError(null, 11, 0)
        advance()
    }

    // Validates a printer response frame, maps its service id and moves the print state machine on.
    override fun sendData(data: ByteArray) {
        // Defaults for a frame that fails before its result byte is read. errorCode stays 31, the
        // catch-all code, and the message assumes a checksum failure until the checks below
        // replace or clear it.
        var protocolState: Int
        var errorCode = 31
        var errorMessage: String? = "Checksum validation failed"
        // Placeholder that the category and service table below always replaces once the frame
        // passes the length and checksum checks.
        var serviceId = 48

        // The length check comes first, so a short frame is reported as state 7 and the checksum
        // is never computed over it.
        if (data.size < 8) {
            errorMessage = "Response packet size should be >= 8"
            protocolState = 7
        } else if ((ArrayUtils.checksum(data).toInt() and 0xFF) == 255) {
            protocolState = 1
            errorMessage = null
        } else {
            protocolState = 6
        }

        if (protocolState == 1) {
            val inputStream = ByteArrayInputStream(data)
            val dataInputStream = DataInputStream(inputStream)

            // Frame layout read in order: two leading bytes that are skipped, a big-endian 16-bit
            // total length, category, service number, result byte, payload, and one trailing byte.
            // The length counts the whole frame, so a 12-byte frame carries 12 - 8 = 4 payload
            // bytes.
            val lengthBuffer = ByteArray(2)
            dataInputStream.read(lengthBuffer, 0, 2)
            val packetLength = dataInputStream.readUnsignedShort()
            val category = dataInputStream.readUnsignedByte()
            val serviceNo = dataInputStream.readUnsignedByte()

            // Maps each known (category, service number) pair to a distinct serviceId from 2 to
            // 64. Any unlisted service number, and any category outside the ten handled, gives 1,
            // which is treated as unknown below.
            when (category) {
                0 -> when (serviceNo) {
                    0 -> serviceId = 2
                    1 -> serviceId = 3
                    2 -> serviceId = 4
                    16 -> serviceId = 5
                    else -> serviceId = 1
                }
                1 -> when (serviceNo) {
                    0 -> serviceId = 6
                    1 -> serviceId = 7
                    2 -> serviceId = 8
                    3 -> serviceId = 9
                    else -> serviceId = 1
                }
                16 -> when (serviceNo) {
                    0 -> serviceId = 10
                    1 -> serviceId = 11
                    2 -> serviceId = 12
                    3 -> serviceId = 13
                    128 -> serviceId = 14
                    129 -> serviceId = 15
                    else -> serviceId = 1
                }
                32 -> when (serviceNo) {
                    0 -> serviceId = 16
                    1 -> serviceId = 17
                    2 -> serviceId = 18
                    3 -> serviceId = 19
                    16 -> serviceId = 20
                    128 -> serviceId = 21
                    129 -> serviceId = 22
                    else -> serviceId = 1
                }
                48 -> when (serviceNo) {
                    0 -> serviceId = 23
                    1 -> serviceId = 24
                    2 -> serviceId = 25
                    3 -> serviceId = 26
                    4 -> serviceId = 27
                    6 -> serviceId = 28
                    16 -> serviceId = 29
                    128 -> serviceId = 30
                    129 -> serviceId = 31
                    else -> serviceId = 1
                }
                128 -> when (serviceNo) {
                    0 -> serviceId = 32
                    1 -> serviceId = 33
                    else -> serviceId = 1
                }
                129 -> when (serviceNo) {
                    0 -> serviceId = 34
                    1 -> serviceId = 35
                    2 -> serviceId = 36
                    3 -> serviceId = 37
                    4 -> serviceId = 38
                    5 -> serviceId = 39
                    6 -> serviceId = 40
                    7 -> serviceId = 41
                    8 -> serviceId = 42
                    else -> serviceId = 1
                }
                130 -> when (serviceNo) {
                    0 -> serviceId = 43
                    1 -> serviceId = 44
                    2 -> serviceId = 45
                    16 -> serviceId = 46
                    32 -> serviceId = 47
                    33 -> serviceId = 48
                    34 -> serviceId = 49
                    48 -> serviceId = 50
                    else -> serviceId = 1
                }
                131 -> when (serviceNo) {
                    0 -> serviceId = 51
                    1 -> serviceId = 52
                    2 -> serviceId = 53
                    3 -> serviceId = 54
                    4 -> serviceId = 55
                    else -> serviceId = 1
                }
                132 -> when (serviceNo) {
                    0 -> serviceId = 56
                    1 -> serviceId = 57
                    2 -> serviceId = 58
                    3 -> serviceId = 59
                    4 -> serviceId = 60
                    5 -> serviceId = 61
                    6 -> serviceId = 62
                    7 -> serviceId = 63
                    8 -> serviceId = 64
                    else -> serviceId = 1
                }
                else -> serviceId = 1
            }

            // An unknown pair stops decoding before the result byte. errorCode keeps 31 and the
            // message carries both raw numbers, for example "Unknown service id 16 4".
            if (serviceId == 1) {
                protocolState = 7
                errorMessage = "Unknown service id $category $serviceNo"
            }

            if (protocolState == 1) {
                // Result byte 0 maps to 1, which is the only value treated as success. Listed
                // bytes map to 2 through 30, for example 144 maps to 11, and any other byte maps
                // to 31.
                val resultCode = dataInputStream.readUnsignedByte()
                errorCode = when (resultCode) {
                    0 -> 1
                    1 -> 2
                    2 -> 3
                    127 -> 4
                    128 -> 5
                    129 -> 6
                    130 -> 7
                    131 -> 8
                    132 -> 9
                    133 -> 10
                    144 -> 11
                    145 -> 12
                    146 -> 13
                    147 -> 14
                    160 -> 15
                    161 -> 16
                    162 -> 17
                    163 -> 18
                    176 -> 19
                    177 -> 20
                    178 -> 21
                    179 -> 22
                    180 -> 23
                    181 -> 24
                    192 -> 25
                    193 -> 26
                    194 -> 27
                    240 -> 28
                    241 -> 29
                    242 -> 30
                    else -> 31
                }

                // A failing result still lets the rest of the frame be consumed, but state 10
                // skips the service dispatch and ends in the error branch at the bottom.
                if (errorCode != 1) {
                    protocolState = 10
                    errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorCode)
                }

                // Payload bytes are read past so that the stream reaches the trailing byte. This
                // pass discards them, which is why the branches that need payload values parse the
                // frame again.
                if (packetLength > 8) {
                    val remainingLength = packetLength - 8
                    val remainingBytes = ByteArray(remainingLength)
                    dataInputStream.read(remainingBytes, 0, remainingLength)
                }

                // Consumes the trailing byte. Its value is not compared here because the checksum
                // was already verified over the whole array.
                dataInputStream.readByte()
            }
        }

        // Snapshot of the first parse's message. The id-20, id-15 and id-16 branches reassign
        // errorMessage while parsing again, and the fallback case at the end must still report the
        // original text.
        val dataMessage = errorMessage

        if (protocolState == 1) {
            // The dispatch value comes from Bytes.ordinal applied to serviceId, not from serviceId
            // itself.
            val commandId = Bytes.ordinal(serviceId)
            when (commandId) {
                // Acknowledgement handling. The frame is decoded again by InstaxAckResponse, and
                // what ackType reports decides whether settings or packet status are checked.
                3 -> {
                    val ack = InstaxAckResponse(data)
                    // A non-1 result skips both checks and goes to setError with the response's
                    // own message, the result as detail and code 10.
                    if (ack.resultCode == 1) {
                        if (ack.ackType == 2) {
                            val setting = ack.ackInfo!!
                            // Only the low three bits of flags are compared. For example, 0x0B
                            // masks to 3 and moves the state to 3, while 0x0C masks to 4 and
                            // records error detail 11.
                            if ((setting.flags and 7) != 3) {
                                setError(null, 10, 11)
                            } else {
                                state = 3
                            }
                        } else if (ack.ackType == 3) {
                            val ps = ack.packetStatus!!
                            // States 3 and 7 use evaluate(false) and accept status 1 or 21. State
                            // 9 evaluates again with true below and also accepts 2.
                            var status = ps.evaluate(false)
                            val currentState = state
                            // In state 3 an accepted status moves to state 4, so the following
                            // advance call begins or continues the chunk upload.
                            if (currentState == 3) {
                                if (status == 1 || status == 21) {
                                    state = 4
                                } else {
                                    setError(null, 10, status)
                                }
                            } else if (currentState == 7) {
                                // In state 7 an accepted status moves to 8. A rejected one records
                                // the status as detail and then overrides the 12 that setError set
                                // with 11.
                                if (status == 1 || status == 21) {
                                    state = 8
                                } else {
                                    setError(null, 10, status)
                                    state = 11
                                }
                            } else if (currentState == 9) {
                                // The state-9 check uses evaluate(true) and accepts statuses 1, 21
                                // and 2. A rejected status ends in state 11 with that status as
                                // the error detail.
                                status = ps.evaluate(true)
                                if (status == 1 || status == 21 || status == 2) {
                                    // Any phase other than 4 moves to state 10, raises the shared
                                    // response timeout to 15000 ms and cancels the pending
                                    // timeout. Phase 4 blocks the calling thread for one second
                                    // and leaves the state at 9, so advance runs that same state
                                    // again.
                                    if (ps.phase != 4) {
                                        state = 10
                                        // responseTimeout is set through the PrinterConnection
                                        // class rather than an instance, so the new value is
                                        // shared beyond this session.
                                        PrinterConnection.responseTimeout = 15000L
                                        handler.removeCallbacks(timeoutTask)
                                    } else {
                                        Thread.sleep(1000L)
                                    }
                                } else {
                                    setError(null, 10, status)
                                    state = 11
                                }
                            } else {
                                // A packet-status acknowledgement that arrives in any state other
                                // than 3, 7 or 9 is treated as an error and ends in state 11.
                                setError(null, 10, status)
                                state = 11
                            }
                        }
                    } else {
                        // code 10 is recorded with the acknowledgement's result code as the
                        // detail, and setError leaves the state at 12.
                        setError(ack.errorMessage as String?, 10, ack.resultCode)
                    }
                }
                5 -> {
                    // This branch sets state 12 directly without setError, so no error code is
                    // recorded and timeoutTask is not removed here.
                    state = 12
                }
                20 -> {
                    // Parse the frame again to read this response's payload.
                    var packetState: Int
                    // The fallback detail is 31 for when parsing fails before the result byte.
                    // Otherwise it holds the mapped result, so a failing result code is reported
                    // as the detail.
                    var detailCode = 31
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        packetState = 7
                    } else if ((ArrayUtils.checksum(data).toInt() and 0xFF) == 255) {
                        errorMessage = null
                        packetState = 1
                    } else {
                        errorMessage = "Checksum validation failed"
                        packetState = 6
                    }

                    // Stays null unless the result is a success and the total length exceeds 8,
                    // because only then is the payload captured.
                    var writableFrame: ByteArray? = null
                    if (packetState == 1) {
                        val inputStream = ByteArrayInputStream(data)
                        val dataInputStream = DataInputStream(inputStream)

                        val lengthBuffer = ByteArray(2)
                        dataInputStream.read(lengthBuffer, 0, 2)
                        val packetLength = dataInputStream.readUnsignedShort()
                        val category = dataInputStream.readUnsignedByte()
                        val serviceNo = dataInputStream.readUnsignedByte()

                        // The accepted pairs match the serviceId table above. For category 130 the
                        // nested when also accepts 32, 33 and 34, so 0, 1, 2, 16, 32, 33, 34 and
                        // 48 all pass.
                        when (category) {
                            0 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            1 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            16 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            32 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            48 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 6 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            128 -> if (serviceNo != 0 && serviceNo != 1) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            129 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            130 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16 && serviceNo != 48) {
                                when (serviceNo) {
                                    32, 33, 34 -> {}
                                    else -> {
                                        packetState = 7
                                        errorMessage = "Unknown service id $category $serviceNo"
                                    }
                                }
                            }
                            131 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            132 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            else -> {
                                packetState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                        }

                        if (packetState == 1) {
                            val resultCode = dataInputStream.readUnsignedByte()
                            detailCode = when (resultCode) {
                                0 -> 1
                                1 -> 2
                                2 -> 3
                                127 -> 4
                                128 -> 5
                                129 -> 6
                                130 -> 7
                                131 -> 8
                                132 -> 9
                                133 -> 10
                                144 -> 11
                                145 -> 12
                                146 -> 13
                                147 -> 14
                                160 -> 15
                                161 -> 16
                                162 -> 17
                                163 -> 18
                                176 -> 19
                                177 -> 20
                                178 -> 21
                                179 -> 22
                                180 -> 23
                                181 -> 24
                                192 -> 25
                                193 -> 26
                                194 -> 27
                                240 -> 28
                                241 -> 29
                                242 -> 30
                                else -> 31
                            }

                            if (detailCode != 1) {
                                packetState = 10
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(detailCode)
                            }

                            if (packetLength > 8) {
                                val remainingLength = packetLength - 8
                                val remainingBytes = ByteArray(remainingLength)
                                dataInputStream.read(remainingBytes, 0, remainingLength)
                                // Unlike the first pass, this pass keeps the payload so that its
                                // first byte can be read below.
                                writableFrame = remainingBytes
                            }

                            dataInputStream.readByte()
                        }
                    }

                    // The first payload byte is read as a signed byte, so values above 127 arrive
                    // as negative numbers.
                    val interval: Int? = if (packetState == 1) {
                        val dataInStream = DataInputStream(ByteArrayInputStream(writableFrame!!))
                        dataInStream.readByte().toInt()
                    } else {
                        null
                    }

                    if (packetState == 1) {
                        // The interval is clamped to at least 1. For example, 3 gives a 6000 ms
                        // response timeout and a retryDelay of 3000, while 0 or a negative byte
                        // gives 2000 and 1000.
                        val max = Math.max(1, interval!!)
                        PrinterConnection.responseTimeout = (max * 2000).toLong()
                        retryCount = 1
                        retryDelay = max * 1000
                        // Called directly, so whatever TimeoutRunnable.run does happens on this
                        // thread before the state becomes 9 and advance sends the next request.
                        timeoutTask.run()
                        state = 9
                    } else {
                        // Reports the parse or result message with code 10, then replaces the 12
                        // that setError set with 11.
                        setError(errorMessage, 10, detailCode)
                        state = 11
                    }
                }
                21 -> {
                    // Parse the frame again to read this response's payload.
                    var packetState: Int
                    // This branch keeps only state codes and no messages. Any failure simply
                    // results in a progress value of 0 further down.
                    if (data.size < 8) {
                        packetState = 7
                    } else if ((ArrayUtils.checksum(data).toInt() and 0xFF) == 255) {
                        packetState = 1
                    } else {
                        packetState = 6
                    }

                    var responseFrame: ByteArray? = null
                    if (packetState == 1) {
                        val inputStream = ByteArrayInputStream(data)
                        val dataInputStream = DataInputStream(inputStream)

                        val lengthBuffer = ByteArray(2)
                        dataInputStream.read(lengthBuffer, 0, 2)
                        val packetLength = dataInputStream.readUnsignedShort()
                        val category = dataInputStream.readUnsignedByte()
                        val serviceNo = dataInputStream.readUnsignedByte()

                        when (category) {
                            0 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16) {
                                packetState = 7
                            }
                            1 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3) {
                                packetState = 7
                            }
                            16 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                            }
                            32 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                            }
                            48 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 6 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                packetState = 7
                            }
                            128 -> if (serviceNo != 0 && serviceNo != 1) {
                                packetState = 7
                            }
                            129 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                packetState = 7
                            }
                            130 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16 && serviceNo != 48) {
                                when (serviceNo) {
                                    32, 33, 34 -> {}
                                    else -> packetState = 7
                                }
                            }
                            131 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4) {
                                packetState = 7
                            }
                            132 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                packetState = 7
                            }
                            else -> packetState = 7
                        }

                        if (packetState == 1) {
                            val resultCode = dataInputStream.readUnsignedByte()
                            val detailCode = when (resultCode) {
                                0 -> 1
                                1 -> 2
                                2 -> 3
                                127 -> 4
                                128 -> 5
                                129 -> 6
                                130 -> 7
                                131 -> 8
                                132 -> 9
                                133 -> 10
                                144 -> 11
                                145 -> 12
                                146 -> 13
                                147 -> 14
                                160 -> 15
                                161 -> 16
                                162 -> 17
                                163 -> 18
                                176 -> 19
                                177 -> 20
                                178 -> 21
                                179 -> 22
                                180 -> 23
                                181 -> 24
                                192 -> 25
                                193 -> 26
                                194 -> 27
                                240 -> 28
                                241 -> 29
                                242 -> 30
                                else -> 31
                            }

                            if (detailCode != 1) {
                                // A failing result only sets packetState to 10. The name lookup's
                                // return value is not stored, so no message is kept for it.
                                InstaxNames.weldevikErrorName(detailCode)
                                packetState = 10
                            }

                            if (packetLength > 8) {
                                val remainingLength = packetLength - 8
                                val remainingBytes = ByteArray(remainingLength)
                                dataInputStream.read(remainingBytes, 0, remainingLength)
                                responseFrame = remainingBytes
                            }

                            dataInputStream.readByte()
                        }
                    }

                    // Progress is the third payload byte, read after skipping a 16-bit value. The
                    // byte is signed, and any parse failure yields 0.
                    val progress: Byte = if (packetState == 1) {
                        val dataInStream = DataInputStream(ByteArrayInputStream(responseFrame!!))
                        dataInStream.readShort()
                        dataInStream.readByte()
                    } else {
                        0
                    }

                    // The value is reported with the second argument true, unlike the false used
                    // by the upload steps. The state then becomes 12 whether or not parsing
                    // succeeded.
                    progressReporter.setProgress(progress.toInt(), true)
                    state = 12
                }
                15 -> {
                    // Parse the frame again to read this response's payload.
                    var commandCode = 31
                    // Starts from the same length and checksum checks as the first parse.
                    // commandCode holds 31 until a result byte is read.
                    var reparsedState: Int
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        reparsedState = 7
                    } else if ((ArrayUtils.checksum(data).toInt() and 0xFF) == 255) {
                        errorMessage = null
                        reparsedState = 1
                    } else {
                        errorMessage = "Checksum validation failed"
                        reparsedState = 6
                    }

                    var writableFrame: ByteArray? = null
                    if (reparsedState == 1) {
                        val inputStream = ByteArrayInputStream(data)
                        val dataInputStream = DataInputStream(inputStream)

                        val lengthBuffer = ByteArray(2)
                        dataInputStream.read(lengthBuffer, 0, 2)
                        val packetLength = dataInputStream.readUnsignedShort()
                        val category = dataInputStream.readUnsignedByte()
                        val serviceNo = dataInputStream.readUnsignedByte()

                        when (category) {
                            0 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            1 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            16 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            32 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            48 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 6 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            128 -> if (serviceNo != 0 && serviceNo != 1) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            129 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            130 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16 && serviceNo != 48) {
                                when (serviceNo) {
                                    32, 33, 34 -> {}
                                    else -> {
                                        reparsedState = 7
                                        errorMessage = "Unknown service id $category $serviceNo"
                                    }
                                }
                            }
                            131 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            132 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            else -> {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                        }

                        if (reparsedState == 1) {
                            val resultCode = dataInputStream.readUnsignedByte()
                            commandCode = when (resultCode) {
                                0 -> 1
                                1 -> 2
                                2 -> 3
                                127 -> 4
                                128 -> 5
                                129 -> 6
                                130 -> 7
                                131 -> 8
                                132 -> 9
                                133 -> 10
                                144 -> 11
                                145 -> 12
                                146 -> 13
                                147 -> 14
                                160 -> 15
                                161 -> 16
                                162 -> 17
                                163 -> 18
                                176 -> 19
                                177 -> 20
                                178 -> 21
                                179 -> 22
                                180 -> 23
                                181 -> 24
                                192 -> 25
                                193 -> 26
                                194 -> 27
                                240 -> 28
                                241 -> 29
                                242 -> 30
                                else -> 31
                            }

                            if (commandCode != 1) {
                                reparsedState = 10
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(commandCode)
                            }

                            if (packetLength > 8) {
                                val remainingLength = packetLength - 8
                                val remainingBytes = ByteArray(remainingLength)
                                dataInputStream.read(remainingBytes, 0, remainingLength)
                                writableFrame = remainingBytes
                            }

                            dataInputStream.readByte()
                        }
                    }

                    // readInt reads the first four payload bytes as a big-endian signed integer.
                    // For example, 00 00 01 F4 gives 500.
                    val value = if (reparsedState == 1) {
                        val dataInStream = DataInputStream(ByteArrayInputStream(writableFrame!!))
                        dataInStream.readInt()
                    } else {
                        null
                    }

                    // A failed parse, a missing value, or zero or a negative value ends in state
                    // 11 with code 10. Otherwise the value becomes the chunk size for the upload
                    // steps, and state 5 is set.
                    if (reparsedState != 1 || value == null || value <= 0) {
                        setError(errorMessage, 10, commandCode)
                        state = 11
                    } else {
                        chunkSize = value
                        state = 5
                    }
                }
                16 -> {
                    // Parse the frame again to read this response's payload.
                    var detailCode = 31
                    // This reparse mirrors the id-15 branch, with detailCode keeping 31 until a
                    // result byte is mapped.
                    var reparsedState: Int
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        reparsedState = 7
                    } else if ((ArrayUtils.checksum(data).toInt() and 0xFF) == 255) {
                        errorMessage = null
                        reparsedState = 1
                    } else {
                        errorMessage = "Checksum validation failed"
                        reparsedState = 6
                    }

                    var writableFrame: ByteArray? = null
                    if (reparsedState == 1) {
                        val inputStream = ByteArrayInputStream(data)
                        val dataInputStream = DataInputStream(inputStream)

                        val lengthBuffer = ByteArray(2)
                        dataInputStream.read(lengthBuffer, 0, 2)
                        val packetLength = dataInputStream.readUnsignedShort()
                        val category = dataInputStream.readUnsignedByte()
                        val serviceNo = dataInputStream.readUnsignedByte()

                        when (category) {
                            0 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            1 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            16 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            32 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            48 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 6 && serviceNo != 16 && serviceNo != 128 && serviceNo != 129) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            128 -> if (serviceNo != 0 && serviceNo != 1) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            129 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            130 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 16 && serviceNo != 48) {
                                when (serviceNo) {
                                    32, 33, 34 -> {}
                                    else -> {
                                        reparsedState = 7
                                        errorMessage = "Unknown service id $category $serviceNo"
                                    }
                                }
                            }
                            131 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            132 -> if (serviceNo != 0 && serviceNo != 1 && serviceNo != 2 && serviceNo != 3 && serviceNo != 4 && serviceNo != 5 && serviceNo != 6 && serviceNo != 7 && serviceNo != 8) {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                            else -> {
                                reparsedState = 7
                                errorMessage = "Unknown service id $category $serviceNo"
                            }
                        }

                        if (reparsedState == 1) {
                            val resultCode = dataInputStream.readUnsignedByte()
                            detailCode = when (resultCode) {
                                0 -> 1
                                1 -> 2
                                2 -> 3
                                127 -> 4
                                128 -> 5
                                129 -> 6
                                130 -> 7
                                131 -> 8
                                132 -> 9
                                133 -> 10
                                144 -> 11
                                145 -> 12
                                146 -> 13
                                147 -> 14
                                160 -> 15
                                161 -> 16
                                162 -> 17
                                163 -> 18
                                176 -> 19
                                177 -> 20
                                178 -> 21
                                179 -> 22
                                180 -> 23
                                181 -> 24
                                192 -> 25
                                193 -> 26
                                194 -> 27
                                240 -> 28
                                241 -> 29
                                242 -> 30
                                else -> 31
                            }

                            if (detailCode != 1) {
                                reparsedState = 10
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(detailCode)
                            }

                            if (packetLength > 8) {
                                val remainingLength = packetLength - 8
                                val remainingBytes = ByteArray(remainingLength)
                                dataInputStream.read(remainingBytes, 0, remainingLength)
                                writableFrame = remainingBytes
                            }

                            dataInputStream.readByte()
                        }
                    }

                    // The 4-byte payload value is read but not stored. Only the parse outcome
                    // decides the next state.
                    if (reparsedState == 1) {
                        val dataInStream = DataInputStream(ByteArrayInputStream(writableFrame!!))
                        dataInStream.readInt()
                    }

                    // A successful parse moves to state 5, the same state that the id-15 branch
                    // sets. Failure reports code 10 and ends in state 11.
                    if (reparsedState == 1) {
                        state = 5
                    } else {
                        setError(errorMessage, 10, detailCode)
                        state = 11
                    }
                }
                17 -> {
                    // Sets state 7 directly. The following advance call then acts on it.
                    state = 7
                }
                else -> {
                    // Any other decoded service is recorded with code 7 and the first parse's
                    // message. errorCode here is the mapped result, which is 1 because the frame
                    // passed every check.
                    setError(dataMessage, 7, errorCode)
                }
            }
        } else {
            // Length, checksum, unknown service and failing-result errors all arrive here with
            // code 10. The explicit state 12 repeats what setError already set.
            setError(dataMessage, 10, errorCode)
            state = 12
        }

        // Runs after every response, including error cases, so the next step or the completion
        // report always follows the handling above.
        advance()
    }

    /**
     * The superclass runs first, then the state is reset. The session is then published through
     * the reporter's sessionRef before the first advance sends anything.
     */
    override fun logStart() {
        super.logStart()
        state = 1

        val sessionRef = progressReporter.sessionRef
        sessionRef.element = this

        advance()
    }

    /**
     * Two paths. While active is true it runs the finish handshake. Otherwise it maps state
     * through Bytes.ordinal and performs that step's single send, notify hook or recursive
     * transition.
     */
    fun advance() {
        if (active) {
            if (finishSent) {
                // The second active-path call reports code 2 with detail 0, because finishSent was
                // set by the first call.
                listener.onTaskCompleted(2, 0)
            } else {
                finishSent = true
                sendStopPacket()
            }
        } else {
            // The state is not used as a branch number directly; the branch is the value returned
            // by Bytes.ordinal for it.
            val commandId = Bytes.ordinal(state)
            val payloadBytes = payload
            val reporter = progressReporter

            when (commandId) {
                0 -> {
                    // Support check. A result of 1 moves to state 2. Any other result is stored as
                    // errorCode with state 12, and the recursion then dispatches the new state
                    // right away.
                    val status = checkSupport(weldevikInfo, weldevikClientInfo)
                    if (status == 1) {
                        state = 2
                    } else {
                        errorCode = status
                        state = 12
                    }
                    advance()
                }
                1 -> {
                    // notifyStart and notifyEnd are not defined in this class. These steps only
                    // call them and leave the state unchanged.
                    notifyStart()
                }
                2 -> {
                    notifyEnd()
                }
                3 -> {
                    val imageSize = payloadBytes.size
                    // Announces the full payload length before any chunk is sent, and resets the
                    // reported progress to 0.
                    listener.send(TypedCommand(imageSize, 1))
                    reporter.setProgress(0, false)
                }
                4 -> {
                    // Example with a 1000-byte payload and a 400-byte chunk size: the chunks cover
                    // bytes 0–399, 400–799 and 800–999, with 200 zero bytes of padding, and report
                    // 0, 40 and 80 percent. The next call sees offset 1200, switches to state 6
                    // and recurses.
                    val startOffset = chunkIndex * chunkSize
                    val progress = (startOffset * 100) / payloadBytes.size
                    // Once the offset reaches the end, no chunk is sent. After the recursive step
                    // returns, the progress line below still runs with the capped value 99.
                    if (startOffset >= payloadBytes.size) {
                        state = 6
                        advance()
                    } else {
                        chunkIndex += 1
                        // The range end is inclusive, which is why 1 is subtracted. min keeps the
                        // last chunk from reading past the payload.
                        val endOffset = Math.min(chunkIndex * chunkSize, payloadBytes.size) - 1
                        val range = startOffset..endOffset
                        val dynamicByteList = ArrayList(payloadBytes.slice(range))
                        // Pad the last chunk with zeros up to the chunk size.
                        if (dynamicByteList.size < chunkSize) {
                            while (dynamicByteList.size < chunkSize) {
                                dynamicByteList.add(0.toByte())
                            }
                        }
                        // Each chunk carries its zero-based index, which is chunkIndex minus one
                        // because the counter was already incremented above.
                        listener.send(DataCommand(ListUtils.toByteArray(dynamicByteList), chunkIndex - 1, 0))
                    }
                    // Progress is capped at 99 during the upload, so 100 is reported only by the
                    // id-5 step.
                    reporter.setProgress(Math.min(99, progress), false)
                }
                5 -> {
                    // Reports 100 percent before sending service packet 18.
                    reporter.setProgress(100, false)
                    listener.send(ServicePacket(18))
                }
                6 -> {
                    notifyEnd()
                }
                7 -> {
                    // Sends service packet 21 and waits for the response to move the state on.
                    listener.send(ServicePacket(21))
                }
                8 -> {
                    // Blocks the calling thread for one second before calling notifyEnd.
                    Thread.sleep(1000L)
                    notifyEnd()
                }
                9 -> {
                    // Sends service packet 22. Its acknowledgement, handled in state 9, either
                    // moves to state 10 or keeps the state at 9 to repeat this step.
                    listener.send(ServicePacket(22))
                }
                10 -> {
                    // Sends the same packet that the finish handshake uses, but here finishSent is
                    // not set.
                    sendStopPacket()
                }
                11 -> {
                    // Reports the recorded errorCode and errorDetail to the listener. These come
                    // from setError or from the failed support check.
                    listener.onTaskCompleted(errorCode, errorDetail)
                }
                else -> {}
            }
        }
    }

    /**
     * Builds service packet 6 with a one-byte payload holding 0, written through DataOutputStream
     * and copied into the packet before sending.
     */
    @Throws(IOException::class)
    fun sendStopPacket() {
        val packet = ServicePacket(6)
        val byteArrayOutputStream = ByteArrayOutputStream()
        val dataOutputStream = DataOutputStream(byteArrayOutputStream)
        dataOutputStream.writeByte(0)
        dataOutputStream.flush()
        packet.payload = byteArrayOutputStream.toByteArray()
        listener.send(packet)
    }
}
