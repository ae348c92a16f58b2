/*
 * Runs a print job as a state machine. advance() performs the step for the current state, such as
 * a check, a packet to send or the final report. sendData() validates each reply packet, decodes
 * its service, command and result into codes, and sets the next state before calling advance()
 * again. The job checks capabilities, then waits for availability and status acknowledgements. It
 * may apply a head colour correction that depends on firmware, then announces the image and sends
 * it in zero-padded chunks of the size the printer returns. Failures go through setError(), and
 * the aborted and active flags end the job early at the next advance().
 */
package app.obvenex

import androidx.fragment.app.InstaxNames
import messaging.ErrorInfo
import com.evrerex.sdk.qualara.model.QualaraException
import app.command.DataCommand
import app.command.PictureCommand
import bluetooth.PrinterConnection
import app.weldevik.WeldevikInfo
import weldevik.PrinterHeadInfo
import util.logging.Log2
import net.ixvevel.ServicePacket
import response.InstaxAckResponse
import response.InstaxStatusResponse
import failure.reportFailure
import app.capture.PrintProgressCallback
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.util.regex.Pattern
import kotlin.math.abs
import kotlin.math.min

/**
 * Sends an image to an Weldevik printer, driven by a state machine that advances on each printer response.
 */
class WeldevikPrintTask(
        val bitmap: ByteArray,
        val weldevikInfo: WeldevikInfo,
        val weldevikClientInfo: ErrorInfo,
        val session: PrintProgressCallback,
        listener: PrinterConnection) :
        WeldevikTask(5, listener) {

    /**
     * Current step, one of the State constants; advance() acts on it while sendData(),
     * setNextState() and setError() change it, and logStart() resets it to IDLE.
     */
    private var state: Int = State.IDLE
    /**
     * Filled from bitmap only in the TRANSMIT step; SEND_DATA and the type 10 reply dereference it
     * with !!, so they require TRANSMIT to have run first.
     */
    private var imageData: ByteArray? = null
    /**
     * Index of the next chunk to send; SEND_DATA derives the byte offsets and progress from it and
     * increments it after each DataCommand.
     */
    private var chunkIndex: Int = 0
    /**
     * Chunk length in bytes from the payload of a type 10 reply; only positive values are stored.
     */
    private var chunkSize: Int = 0
    /**
     * Checked on every advance(): before TRANSMIT the job stops at once with completion code 2,
     * from TRANSMIT on ServicePacket(13) is sent and the type 13 reply ends it.
     */
    var aborted: Boolean = false
    /**
     * Last status reply with status 1, stored by the type 30 branch of sendData() and read by
     * HEAD_CORRECTION.
     */
    private var response: InstaxStatusResponse? = null

    /**
     * The output option used when printing.
     */
    val option: Int = 2

    /**
     * Every failure lands in a terminal state before delegating. Detail 27 also reports a
     * processing failure to session.scope and selects PROCESSING_ERROR; any other detail selects
     * DONE, whose advance() step reports errorCode and errorDetail.
     */
    override fun setError(message: String?, code: Int, detail: Int) {
        if (detail == 27) {
            reportFailure(session.scope, "Processing error while sending image", QualaraException.ProcessingError)
            state = State.PROCESSING_ERROR
        } else {
            state = State.DONE
        }
        super.setError(message, code, detail)
    }

    /**
     * Ends the task at once with code 5, since setError selects DONE and advance() then reports
     * completion.
     */
    override fun prepare() {
        setError(null, 5, 0)
        advance()
    }

    /**
     * Same as prepare() but with code 11.
     */
    override fun finish() {
        setError(null, 11, 0)
        advance()
    }

    /**
     * States that need no printer reply chain on through setNextState() or a recursive call;
     * states that send a packet return and leave the next state to sendData().
     */
    fun advance() {
        // Once active is set, by an early abort or a type 13 reply, every call only reports
        // completion with code 2.
        if (active) {
            listener.onTaskCompleted(2, 0)
            return
        }
        if (aborted && state != State.DONE) {
            // Below TRANSMIT nothing of the image has been sent, so active is set and the
            // recursive call reports completion; otherwise the printer is told with
            // ServicePacket(13).
            if (state < State.TRANSMIT) {
                active = true
                advance()
            } else {
                listener.send(ServicePacket(13))
            }
            return
        }

        when (state) {
            // A checkSupport result of 1 moves on to PROCESS_CAPABILITIES; any other value becomes
            // errorCode and ends in DONE.
            State.IDLE -> setNextState(checkSupport(weldevikInfo, weldevikClientInfo), State.PROCESS_CAPABILITIES)
            State.PROCESS_CAPABILITIES -> {
                val iRes: Int
                if (option == 2) {
                    // this option needs bit 8 of the printer's extra function flags
                    val caps = weldevikInfo.extraFuncInfo
                    // Tests mask 8 of the low byte: extraFuncInfo 0x0C gives 1 and continues,
                    // while 0x04 or null gives error 8.
                    iRes = if (caps == null || (caps.toByte().toLong() and 8L) < 1L) {
                        8
                    } else {
                        1
                    }
                } else {
                    iRes = 1
                }
                setNextState(iRes, State.PROCESS_INFORMATION)
            }
            // No state change here; the ack reply decoded in sendData() with ackType 2 and an
            // available printer moves to PRINTER_AVAILABLE.
            State.PROCESS_INFORMATION -> notifyStart()
            State.PRINTER_AVAILABLE -> setNextState(1, State.PROCESS_WELDEVIK_STATUS)
            // Waits for an ack with ackType 3 whose packetStatus evaluates to 1, which moves to
            // CHECK_FIRMWARE.
            State.PROCESS_WELDEVIK_STATUS -> notifyEnd()
            State.CHECK_FIRMWARE -> {
                val pattern = Pattern.compile("[^0-9]")
                // Non-digits are stripped before parsing, so "01.03" becomes 103; fwRevision must
                // be non-null and contain a digit or this line throws.
                val version = pattern.matcher(weldevikInfo.fwRevision!!).replaceAll("").toInt()
                // SP-4 printers with firmware 103 or newer are reported to the listener instead
                if (weldevikInfo.modelNumber == "SP-4" && version >= 103) {
                    // Status request; a reply decoded as type 30 stores it in response and moves
                    // to HEAD_CORRECTION.
                    listener.send(ServicePacket(30))
                    return
                }
                // Other models and older firmware skip head correction.
                setNextState(1, State.TRANSMIT)
            }
            State.HEAD_CORRECTION -> {
                val statusResponse = response
                if (statusResponse != null) {
                    // Correction runs only when the head mode byte was 0 (mapped to 1) and the
                    // head type byte is 1; any other status goes straight to TRANSMIT.
                    if (statusResponse.headMode == 1 && statusResponse.headType == 1) {
                        val headInfo = PrinterHeadInfo(statusResponse)
                        val corrected = headInfo.correctedRgb
                        val rgb = headInfo.rgb
                        val before = StringBuilder("PrinterHeadInfo: before correction: r=")
                                .append(rgb[0].toString()).append(" g=").append(rgb[1].toString())
                                .append(" b=").append(rgb[2].toString()).append(" tc = ")
                        var tc = headInfo.tc
                        Log2.logWarning(before.append(tc).append(')').toString())
                        // Per channel, the highest tc whose corrected value stays at 63 or below;
                        // Int.MAX_VALUE means that channel sets no limit.
                        val limits = IntArray(3)
                        val offsets = PrinterHeadInfo.offsets
                        // offsets outside of +-0.2 leave the values untouched
                        var offsetsValid = true
                        for (k in 0 until 3) {
                            val offset = offsets[k]
                            if (offset < -0.2 || offset > 0.2) {
                                offsetsValid = false
                                break
                            }
                        }
                        if (offsetsValid) {
                            if (tc > 0) {
                                val highSlopes = PrinterHeadInfo.highSlopes
                                val thresholds = PrinterHeadInfo.thresholds
                                val lowSlopes = PrinterHeadInfo.lowSlopes
                                // highest tc each channel allows before exceeding 63
                                for (k in 0 until 3) {
                                    val value = rgb[k]
                                    var limit = Int.MAX_VALUE
                                    // A channel's corrected value is (offset + 1) * level * f(tc),
                                    // with f rising by lowSlope up to threshold and by highSlope
                                    // beyond it; the code solves f(tc) = 63 / ((offset + 1) *
                                    // level) for tc.
                                    if (value.toInt() != 0) {
                                        val lowSlope = lowSlopes[k]
                                        if (lowSlope != 0.0) {
                                            var candidate: Int
                                            if (abs(lowSlope) > 1e-10) {
                                                val inverse = 1.0 / lowSlopes[k]
                                                val level = rgb[k].toDouble()
                                                // Example: offset 0, level 21, lowSlope 0.5,
                                                // threshold 10 gives (63 / 21 - 1) / 0.5 = 4, which
                                                // is not above threshold, so the limit is 4.
                                                candidate = ((63.0 / ((offsets[k] + 1.0) * level) - 1.0) * inverse).toInt()
                                            } else {
                                                candidate = Int.MAX_VALUE
                                            }
                                            val threshold = thresholds[k]
                                            // A candidate past threshold lies outside the low
                                            // segment's range, so the high segment is solved
                                            // instead; with highSlope 0 the channel keeps no
                                            // limit.
                                            if (candidate > threshold) {
                                                val highSlope = highSlopes[k]
                                                if (highSlope != 0.0) {
                                                    val level = rgb[k].toDouble()
                                                    val excess = 63.0 / ((offsets[k] + 1.0) * level) - 1.0
                                                    val thresholdValue = threshold.toDouble()
                                                    // Example: offset 0, level 9, lowSlope 0.2,
                                                    // threshold 10, highSlope 0.1 gives excess 6 and a
                                                    // low candidate of 30 > 10, so the limit is (6 - 0.2
                                                    // * 10) / 0.1 + 10 = 50.
                                                    candidate = ((excess - lowSlopes[k] * thresholdValue) * (1.0 / highSlope) + thresholdValue).toInt()
                                                    limit = candidate
                                                }
                                            } else {
                                                limit = candidate
                                            }
                                        }
                                    }
                                    limits[k] = limit
                                }
                                // maxTc becomes the smallest of the three limits, so the clamped
                                // tc keeps every channel at or below 63.
                                var maxTc = limits[0]
                                var k = 1
                                while (true) {
                                    val limit = limits[k]
                                    if (maxTc > limit) {
                                        maxTc = limit
                                    }
                                    if (k == 2) {
                                        break
                                    }
                                    k++
                                }
                                // tc is clamped into 0..maxTc; when maxTc is 0 or below, the
                                // uncorrected values are used instead.
                                if (tc >= maxTc) {
                                    tc = maxTc
                                }
                                if (tc <= 0) {
                                    tc = 0
                                }
                                if (tc <= 0) {
                                    headInfo.useUncorrected()
                                } else {
                                    // Evaluates the same curve at the clamped tc. With the first
                                    // example, tc 4 gives (4 * 0.5 + 1) * 21 = 63.
                                    for (channel in 0 until 3) {
                                        val value = rgb[channel]
                                        if (value.toInt() == 0) {
                                            corrected[channel] = 0
                                        } else {
                                            val level = value.toDouble()
                                            val threshold = thresholds[channel]
                                            val lowSlope = lowSlopes[channel]
                                            val atThreshold = threshold * lowSlope + 1.0
                                            var scaled = atThreshold * level
                                            if (tc < threshold) {
                                                scaled = (tc * lowSlope + 1.0) * level
                                            } else if (tc != threshold) {
                                                scaled = ((tc - threshold) * highSlopes[channel] + atThreshold) * level
                                            }
                                            // The result is truncated, then clamped into 0..63.
                                            corrected[channel] = ((offsets[channel] + 1.0) * scaled).toInt().toShort()
                                            if (corrected[channel] < 0) {
                                                corrected[channel] = 0
                                            }
                                            if (corrected[channel] > 63) {
                                                corrected[channel] = 63
                                            }
                                        }
                                    }
                                    Log2.logWarning("PrinterHeadInfo: after correction: r=" + corrected[0].toString() + " g="
                                            + corrected[1].toString() + " b=" + corrected[2].toString() + " _tc = " + tc)
                                }
                            } else {
                                headInfo.useUncorrected()
                            }
                        }
                        // Also sent when offsets were out of range, with whatever PrinterHeadInfo
                        // holds in corrected. The state stays HEAD_CORRECTION until a reply
                        // changes it; a type 31 reply sets TRANSMIT.
                        listener.send(PictureCommand(corrected[0].toInt(), corrected[1].toInt(), corrected[2].toInt()))
                        return
                    }
                    setNextState(1, State.TRANSMIT)
                    return
                }
                setNextState(1, State.TRANSMIT)
            }
            State.TRANSMIT -> {
                // start transmission
                imageData = bitmap
                // option is fixed at 2, so file type 6 is always announced.
                val fileType = if (option == 2) 6 else 1
                val dataSize = imageData!!.size
                // Announces type and total size; the type 10 reply supplies the chunk size and
                // moves to SEND_DATA.
                listener.send(PictureCommand(fileType, dataSize))
                session.postValue(0)
            }
            // Progress is the share of bytes already sent. For 2500 bytes in 1000-byte chunks the
            // posts are 0, 40 and 80 as chunks 0, 1 and 2 go out, then 120 capped to 100.
            State.SEND_DATA -> {
                // index
                val progress = ((chunkIndex * chunkSize) * 100) / imageData!!.size

                // all chunks sent
                if (chunkIndex * chunkSize >= imageData!!.size) {
                    // The end is detected only when the reply to the last chunk re-enters
                    // SEND_DATA; the recursive advance() sends ServicePacket(12) before the capped
                    // progress below is posted.
                    this@WeldevikPrintTask.state = State.TASK_COMPLETE
                    // immediately advance to state TASK_COMPLETE
                    advance()
                } else {
                    // update block
                    val lower = chunkIndex * chunkSize
                    // upper is inclusive; for chunk 2 of the example it is min(3000, 2500) - 1 =
                    // 2499.
                    val upper = min(chunkSize * (chunkIndex + 1), imageData!!.size) - 1
                    val sublist = imageData!!.slice(lower..upper)

                    // the last chunk is padded with zeros
                    val list = ArrayList<Byte>(sublist)
                    // Every DataCommand carries exactly chunkSize bytes, so the example's last
                    // chunk gets 500 zero bytes.
                    if (list.size < chunkSize) {
                        while (list.size < chunkSize) {
                            list.add(0)
                        }
                    }

                    // send command
                    listener.send(DataCommand(list.toByteArray(), chunkIndex++, 1))
                }
                session.postValue(min(100, progress))
            }
            State.TASK_COMPLETE -> {
                session.postValue(100)
                // The type 12 reply sets DONE, and its advance() reports completion.
                listener.send(ServicePacket(12))
            }
            // Terminal step: hands errorCode and errorDetail to the listener.
            State.DONE ->
                listener.onTaskCompleted(errorCode, errorDetail)
        }
    }

    /**
     * Result 1 means success and selects nextState; any other value is stored in errorCode and
     * ends in DONE. advance() always follows, so chained steps run recursively within one call.
     */
    fun setNextState(error: Int, nextState: Int) {
        if (error == 1) {
            state = nextState
        } else {
            errorCode = error
            state = State.DONE
        }
        advance()
    }

    /**
     * Entry point: resets to IDLE, publishes this task through session.ref and runs the first
     * step.
     */
    override fun logStart() {
        super.logStart()
        state = State.IDLE
        session.ref.element = this
        advance()
    }

    /**
     * Handles one reply packet. check holds the validation outcome: 1 ok, 7 short packet or
     * unknown service, 6 bad checksum, 10 result not ok. Anything but 1 ends in setError(message,
     * 10, result) before advance().
     */
    override fun sendData(bytes: ByteArray) {
        var message: String?
        var check: Int
        if (bytes.size < 8) {
            message = "Response packet size should be >= 8"
            check = 7
        } else if ((bytes.sum() and 0xff) == 255) {
            check = 1
            message = null
        } else {
            message = "Checksum validation failed"
            check = 6
        }
        var service = 1
        var result = 31
        var payload: ByteArray? = null
        if (check == 1) {
            val data = DataInputStream(ByteArrayInputStream(bytes))
            // Layout: two header bytes, a 16-bit total length, service id, command id and result
            // byte, then length - 8 payload bytes and one checksum byte, so an 8-byte packet has
            // no payload.
            val header = ByteArray(2)
            data.read(header, 0, 2)
            val length = data.readUnsignedShort()
            val serviceId = data.readUnsignedByte()
            val commandId = data.readUnsignedByte()
            service = serviceType(serviceId, commandId)
            if (service == 1) {
                message = "Unknown service id $serviceId $commandId"
                check = 7
            }
            if (check == 1) {
                // A non-ok result still reads the payload, but the packet is then handled as an
                // error with the mapped result as detail.
                result = resultType(data.readUnsignedByte())
                if (result != 1) {
                    message = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(result)
                    check = 10
                }
                if (length > 8) {
                    val payloadSize = length - 8
                    val buffer = ByteArray(payloadSize)
                    data.read(buffer, 0, payloadSize)
                    payload = buffer
                }
                // trailing checksum byte
                data.readByte()
            }
        }

        if (check == 1) {
            when (service) {
                // An ack with status 1 and any other ackType leaves the state unchanged.
                4 -> {
                    val ack = InstaxAckResponse(bytes)
                    if (ack.status == 1) {
                        if (ack.ackType == 2) {
                            if (ack.ackInfo!!.isAvailable()) {
                                state = State.PRINTER_AVAILABLE
                            } else {
                                setError(null, 10, 11)
                            }
                        } else if (ack.ackType == 3) {
                            // verify remote status or report error
                            val iRes = ack.packetStatus!!.evaluate(false)
                            if (iRes == 1) {
                                state = State.CHECK_FIRMWARE
                            } else {
                                setError(null, 10, iRes)
                            }
                        }
                    } else {
                        setError(ack.errorMessage as String?, 10, ack.resultCode)
                    }
                }
                30 -> {
                    // contains the printer status
                    val weldevikStatus = InstaxStatusResponse(bytes)
                    // These defaults never match the 1/1 test in HEAD_CORRECTION, so a status that
                    // is not parsed skips correction.
                    weldevikStatus.headMode = 3
                    weldevikStatus.headType = -1
                    // 21 bytes are the 8 framing bytes plus the 13 payload bytes read below.
                    if (bytes.size < 21) {
                        weldevikStatus.status = 7
                        weldevikStatus.errorMessage = "Response packet size should be >= 21"
                    }
                    if (weldevikStatus.status == 1) {
                        val data = DataInputStream(ByteArrayInputStream(weldevikStatus.payload!!))
                        // Payload, big-endian: head mode byte (0 to 1, 1 to 2, else 3), head type,
                        // a skipped byte, 16-bit tc, flags, a skipped byte, then 16-bit red, green
                        // and blue.
                        weldevikStatus.headMode = when (data.readByte().toInt()) {
                            0 -> 1
                            1 -> 2
                            else -> 3
                        }
                        weldevikStatus.headType = data.readByte().toInt()
                        data.readByte()
                        weldevikStatus.tc = data.readShort()
                        weldevikStatus.flags = data.readByte()
                        data.readByte()
                        weldevikStatus.red = data.readShort()
                        weldevikStatus.green = data.readShort()
                        weldevikStatus.blue = data.readShort()
                    }
                    if (weldevikStatus.status == 1) {
                        response = weldevikStatus
                        state = State.HEAD_CORRECTION
                    } else {
                        setError(weldevikStatus.errorMessage, 10, weldevikStatus.errorCode)
                    }
                }
                // This reply lets TRANSMIT announce the image.
                31 -> state = State.TRANSMIT
                10 -> {
                    // the payload holds the chunk size accepted by the printer
                    val size = if (check == 1) DataInputStream(ByteArrayInputStream(payload!!)).readInt() else null
                    // The size is the first four payload bytes as a big-endian int; zero or
                    // negative sizes end the task with result as detail.
                    if (check == 1 && size != null && size > 0) {
                        chunkSize = size
                        val numBlocks = imageData!!.size / chunkSize
                        state = State.SEND_DATA
                    } else if (check == 1 && size != null) {
                        setError("Invalid chunk size " + size, 10, result)
                    } else {
                        setError(message, 10, result)
                    }
                }
                11 -> {
                    // The payload int is read and discarded; this reply only triggers the next
                    // chunk.
                    if (check == 1) {
                        DataInputStream(ByteArrayInputStream(payload!!)).readInt()
                    }
                    if (check == 1) {
                        state = State.SEND_DATA
                    } else {
                        setError(message, 10, result)
                    }
                }
                12 -> state = State.DONE
                // The advance() below then reports completion with code 2.
                13 -> active = true
            }
        } else {
            setError(message, 10, result)
        }
        // Runs after every packet; reply types not handled above leave the state unchanged, so
        // this repeats the current state's step.
        advance()
    }

    /** Maps the service and command id of a packet to its type; 1 stands for an unknown pair. */
    private fun serviceType(serviceId: Int, commandId: Int): Int = when (serviceId) {
        // Each service id owns a block of consecutive codes from 2 for (0, 0) up to 64 for (132,
        // 8); sendData() acts on 4, 10 to 13, 30 and 31, and (48, 128) gives 30, the status reply.
        0 -> when (commandId) {
            0 -> 2
            1 -> 3
            2 -> 4
            16 -> 5
            else -> 1
        }
        1 -> when (commandId) {
            0 -> 6
            1 -> 7
            2 -> 8
            3 -> 9
            else -> 1
        }
        16 -> when (commandId) {
            0 -> 10
            1 -> 11
            2 -> 12
            3 -> 13
            128 -> 14
            129 -> 15
            else -> 1
        }
        32 -> when (commandId) {
            0 -> 16
            1 -> 17
            2 -> 18
            3 -> 19
            16 -> 20
            128 -> 21
            129 -> 22
            else -> 1
        }
        48 -> when (commandId) {
            0 -> 23
            1 -> 24
            2 -> 25
            3 -> 26
            4 -> 27
            6 -> 28
            16 -> 29
            128 -> 30
            129 -> 31
            else -> 1
        }
        128 -> when (commandId) {
            0 -> 32
            1 -> 33
            else -> 1
        }
        // Ranges map by offset: command 5 under service 129 gives 39.
        129 -> if (commandId in 0..8) commandId + 34 else 1
        130 -> when (commandId) {
            0 -> 43
            1 -> 44
            2 -> 45
            16 -> 46
            32 -> 47
            33 -> 48
            34 -> 49
            48 -> 50
            else -> 1
        }
        131 -> if (commandId in 0..4) commandId + 51 else 1
        132 -> if (commandId in 0..8) commandId + 56 else 1
        else -> 1
    }

    /** Maps the result byte of a packet to its result code; 1 means ok, 31 an unknown byte. */
    private fun resultType(code: Int): Int = when (code) {
        // Ranges compress into consecutive codes 5 to 30; byte 194 gives 194 - 167 = 27, the
        // detail that setError turns into PROCESSING_ERROR.
        0 -> 1
        1 -> 2
        2 -> 3
        127 -> 4
        in 128..133 -> code - 123
        in 144..147 -> code - 133
        in 160..163 -> code - 145
        in 176..181 -> code - 157
        in 192..194 -> code - 167
        in 240..242 -> code - 212
        else -> 31
    }

    /**
     * Numeric order matters: advance() ends any state below TRANSMIT without telling the printer.
     * No state uses 10, and only setError selects PROCESSING_ERROR.
     */
    private class State {
        companion object {
            val IDLE = 1
            val PROCESS_CAPABILITIES = 2
            val PROCESS_INFORMATION = 3
            val PRINTER_AVAILABLE = 4
            val PROCESS_WELDEVIK_STATUS = 5
            val CHECK_FIRMWARE = 6
            val HEAD_CORRECTION = 7
            val TRANSMIT = 8
            val SEND_DATA = 9
            val TASK_COMPLETE = 11
            val DONE = 12
            val PROCESSING_ERROR = 13
        }
    }
}
