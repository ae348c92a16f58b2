/*
 * Runs one transfer over a printer connection as a state machine. processState acts on the current
 * state: it sends a command, calls notifyStart or notifyEnd, or reports completion to the
 * listener. sendData checks each response for length and checksum, maps its service id and result
 * byte, handles the service, then calls processState again. Image bytes arrive in pieces, gathered
 * in chunkBuffer and published as ImageData, or gathered in imageData and decoded into a Bitmap.
 * Settings reach the camera through cameraController.ref and scope. logStart must run first.
 */
package app.obvenex

import android.util.Log
import android.graphics.BitmapFactory
import androidx.fragment.app.InstaxNames
import model.CameraSettings
import model.ImageSource
import model.ImageData
import app.capture.CaptureStateListener
import messaging.ErrorInfo
import app.collections2.ArrayUtils
import app.collections2.ListUtils
import app.command.FlashCommand
import app.command.ModeCommand
import app.command.TypedCommand
import app.weldevik.WeldevikInfo
import response.InstaxAckResponse
import enums.Bytes
import bluetooth.PrinterConnection
import com.evrerex.sdk.qualara.model.QualaraException
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import kotlin.math.max
import kotlin.math.min
import net.ixvevel.ServicePacket
import util.logging.Log2

/**
 * weldevikInfo and weldevikClientInfo are read only by checkSupport in processState.
 * cameraController receives every settings, progress and job update. 7 and listener go to
 * WeldevikTask, and processState later uses listener to send commands and report the outcome.
 */
class WeldevikTransfer(
    val weldevikInfo: WeldevikInfo,
    val weldevikClientInfo: ErrorInfo,
    val cameraController: CaptureStateListener,
    listener: PrinterConnection
) : WeldevikTask(7, listener) {
    /**
     * Total byte count from the post-view start response. With frameSize it scales progress and
     * decides when enough frames have arrived.
     */
    private var pictureSize: Int = 0
    /**
     * Index of the next frame to request. processState sends it in TypedCommand, and each frame
     * response advances it by one.
     */
    var frameIndex: Int = 0
    /**
     * Counts consecutive busy replies (result code 3). Success resets it to 0. Once it is above
     * 20, the next busy reply is raised through setError instead of retried.
     */
    var retryCount: Int = 0
    /**
     * Checked first by updateState, so while it is set nothing else can choose the state. It is
     * cleared in the service branch that reapplies the camera settings.
     */
    var paused = false
    /**
     * Checked second by updateState. It is cleared when post view starts, after the image is
     * decoded, after the command in processState's sixth branch, and when a failed chunk read ends
     * the retries.
     */
    var waiting: Boolean = false
    /**
     * Set by setError while firstPacket is still set. Cleared when the service branch that drops
     * firstPacket runs.
     */
    private var cancelled: Boolean = false
    /**
     * Makes updateState choose state 14 when no flag ahead of it is set. It is cleared by the
     * end-of-transfer response and when the status check in state 14 fails.
     */
    var finishing: Boolean = false
    /**
     * Set when post view starts and cleared once its image is decoded. It also decides whether
     * that branch moves the task to state 8 or returns early.
     */
    private var postViewActive: Boolean = false
    /**
     * Holds the last result handed to setError, or 1 after a good chunk or post-view start. It is
     * passed to onTaskCompleted. While waiting, the value 3 makes updateState pick state 5 instead
     * of 7.
     */
    private var lastResultCode: Int = 0
    /**
     * progressMax is set to at least 1 by the service branch that also sets state 15. This keeps
     * the division in processState's progress step from being by zero.
     */
    var progressMax: Int = 0
    var progressCount: Int = 0
    /**
     * Frames of the post-view image. It is cleared when the start response arrives, grows by one
     * chunk per frame response, and is decoded as a whole at the end.
     */
    var imageData: MutableList<Byte> = mutableListOf()
    /**
     * Pieces from the chunked service. It is emptied after publishing, after busy replies, and
     * when the service that resets firstPacket succeeds.
     */
    private var chunkBuffer: MutableList<Byte> = mutableListOf()
    /**
     * While true, setError may set cancelled and updateState may choose state 5. It is set again
     * only in the branch that clears chunkBuffer and moves to state 5.
     */
    var firstPacket: Boolean = true
    /**
     * The current step. processState picks its branch from Bytes.ordinal(state), and sendData,
     * setError and updateState move it on. logStart resets it to 1.
     */
    private var state: Int = 1
    /**
     * Size of one frame as announced with pictureSize. frameIndex times frameSize estimates how
     * many bytes have arrived.
     */
    private var frameSize: Int = 0
    /**
     * Taken from the upload info of an acknowledgement. It is sent in FlashCommand and passed
     * again to applyCameraSettings when settings are reapplied.
     */
    private var cameraId: Int = 0
    /**
     * Stays 0 until an upload-info acknowledgement sets it to 1. It is passed with cameraId when
     * the settings are reapplied.
     */
    private var serviceMode = 0
    /**
     * The acknowledgement info whose isAvailable result decides whether the task moves on or fails
     * with result 11.
     */
    private var session: InstaxAckResponse.AckInfo? = null

    /**
     * Records the result, then picks the next state before calling WeldevikTask.setError. While
     * firstPacket is set and code is not 5, result 27 gives state 18. Any other result sets
     * cancelled and lets updateState choose. For example, result 11 with paused and waiting clear
     * gives state 16. In every other case the state becomes 17.
     */
    override fun setError(detail: String?, code: Int, result: Int) {
        this.lastResultCode = result
        if (this.firstPacket && code != 5) {
            if (result == 0 || result != 27) {
                this.cancelled = true
                updateState()
            } else {
                this.state = 18
            }
        } else {
            this.state = 17
        }
        super.setError(detail, code, result)
    }

    /**
     * Code 5 always takes setError's last path, so state is 17 when processState runs.
     */
    override fun prepare() {
        setError(null, 5, 0)
        processState()
    }

    /**
     * state is forced to 17 after setError, replacing whatever setError chose, before processState
     * runs.
     */
    override fun finish() {
        setError(null, 11, 0)
        state = 17
        processState()
    }

    /**
     * Handles one response packet. Layout as read here: two skipped bytes, an unsigned 16-bit
     * total length, two service id bytes, one result byte, total minus 8 payload bytes, and one
     * trailing byte. The low byte of the whole-packet checksum must be 0xff. A total length of 20
     * gives a 12-byte payload. parseStatus ends as 1 (ok), 6 (checksum), 7 (short packet or
     * unknown service) or 10 (result not ok).
     */
    override fun sendData(data: ByteArray) {
        val imageData = imageData
        val chunkBuffer = chunkBuffer
        var parseStatus: Int
        var method: String?
        var errorType: Int
        var service: Int
        // The service branches below reuse this message when their own checksum check fails,
        // because they only overwrite it on the other outcomes.
        var errMethod: String? = "Checksum validation failed"
        // A packet under 8 bytes cannot hold the header and trailing byte read below, so it is
        // rejected before any read.
        if (data.size < 8) {
            parseStatus = 7
            method = "Response packet size should be >= 8"
        } else {
            if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                parseStatus = 1
                method = null
            } else {
                parseStatus = 6
                method = errMethod
            }
        }
        // 31 is the value the result table gives to unknown bytes. It stays in place whenever the
        // result byte is never read.
        errorType = 31
        if (parseStatus == 1) {
            val dis = DataInputStream(ByteArrayInputStream(data))
            val size = ByteArray(2)
            // The first two bytes are read only to move past them. The unsigned short that follows
            // is the length used for the payload.
            dis.read(size, 0, 2)
            val totalLength = dis.readUnsignedShort()
            val deviceId = dis.readUnsignedByte()
            val majorVersion = dis.readUnsignedByte()
            // Map the two service id bytes to a service; 1 means unknown
            service =
                when (deviceId) {
                    0 ->
                        when (majorVersion) {
                            0 -> 2
                            1 -> 3
                            2 -> 4
                            16 -> 5
                            else -> 1
                        }
                    1 ->
                        when (majorVersion) {
                            0 -> 6
                            1 -> 7
                            2 -> 8
                            3 -> 9
                            else -> 1
                        }
                    16 ->
                        when (majorVersion) {
                            0 -> 10
                            1 -> 11
                            2 -> 12
                            3 -> 13
                            128 -> 14
                            129 -> 15
                            else -> 1
                        }
                    32 ->
                        when (majorVersion) {
                            0 -> 16
                            1 -> 17
                            2 -> 18
                            3 -> 19
                            16 -> 20
                            128 -> 21
                            129 -> 22
                            else -> 1
                        }
                    48 ->
                        when (majorVersion) {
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
                    128 ->
                        when (majorVersion) {
                            0 -> 32
                            1 -> 33
                            else -> 1
                        }
                    129 ->
                        when (majorVersion) {
                            0 -> 34
                            1 -> 35
                            2 -> 36
                            3 -> 37
                            4 -> 38
                            5 -> 39
                            6 -> 40
                            7 -> 41
                            8 -> 42
                            else -> 1
                        }
                    130 ->
                        when (majorVersion) {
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
                    131 ->
                        when (majorVersion) {
                            0 -> 51
                            1 -> 52
                            2 -> 53
                            3 -> 54
                            4 -> 55
                            else -> 1
                        }
                    132 ->
                        when (majorVersion) {
                            0 -> 56
                            1 -> 57
                            2 -> 58
                            3 -> 59
                            4 -> 60
                            5 -> 61
                            6 -> 62
                            7 -> 63
                            8 -> 64
                            else -> 1
                        }
                    else -> 1
                }
            // For an unknown service the result byte is not read, and errorType is set back to 31
            // below.
            if (service == 1) {
                method =
                    "Unknown service id $deviceId $majorVersion"
                parseStatus = 7
            }
            if (parseStatus == 1) {
                val statusByte = dis.readUnsignedByte()
                // Map the raw result byte to a result code; 1 means ok
                errorType =
                    when (statusByte) {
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
                // A result other than ok still reads the payload and trailing byte, so the stream
                // ends in the same place. The failure is carried by parseStatus 10 and the name
                // from InstaxNames.
                if (errorType != 1) {
                    method = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorType)
                    parseStatus = 10
                }
                // The payload is read only to consume it. The service branches that need it parse
                // data again from the start.
                if (totalLength > 8) {
                    val payloadLength = totalLength - 8
                    val payload = ByteArray(payloadLength)
                    dis.read(payload, 0, payloadLength)
                }
                dis.readByte()
            } else {
                errorType = 31
            }
        } else {
            service = 1
            errorType = 31
        }
        // Service handling runs on a clean parse and on result 3 (raw byte 2), so busy replies can
        // be retried. It also runs on result 27 (raw byte 194) while in state 15. Every other
        // failure goes straight to setError at the bottom with the message built above.
        if (parseStatus == 1 ||
            errorType == 3 || this.state == 15 && errorType == 27
        ) {
            // The branch is chosen by Bytes.ordinal of the mapped service number, not by the raw
            // id bytes.
            val stateId = Bytes.ordinal(service)
            when (stateId) {
                3 -> {
                    val response = InstaxAckResponse(data)
                    // A failed acknowledgement reports the response's own resultCode as the
                    // result. The only exception is state 15 with result 27, which is handled as
                    // if the status were 1.
                    if (response.status != 1 && (this.state != 15 || errorType != 27)) {
                        val resultCode = response.resultCode
                        setError(response.errorMessage as String?, 10, resultCode)
                    } else {
                        val kind = response.ackType
                        if (kind == 2) {
                            val responseSession = response.ackInfo
                            session = responseSession
                            if (responseSession!!.isAvailable()) {
                                // The next state depends on the current one: from 2 it goes to 3,
                                // from any other state to 9.
                                this.state = if (this.state == 2) 3 else 9
                            } else {
                                setError(null, 10, 11)
                            }
                        } else if (kind == 5) {
                            val clientInfo = response.uploadInfo!!
                            this.serviceMode = 1
                            val cameraIdValue = clientInfo.cameraId
                            this.cameraId = cameraIdValue
                            val camera = cameraController
                            camera.applyCameraSettings(1, cameraIdValue)
                            // Upload info always sets serviceMode to 1 and applies the camera id
                            // before moving on: from 3 to 4, otherwise to 10.
                            this.state = if (this.state == 3) 4 else 10
                        } else if (kind == 3) {
                            val printerStatus = response.packetStatus
                            if (printerStatus != null && session == null) {
                                throw NullPointerException()
                            }
                            val status = printerStatus!!
                            val camera = cameraController
                            val ref = camera.ref
                            // Settings are immutable copies. Each update is published through
                            // scope.s and then stored back into ref.element, so later reads of ref.element see
                            // the new values.
                            val settings = ref.element as CameraSettings
                            // The printer status code and level are copied into the settings for
                            // every status acknowledgement, before any check on the state.
                            val updated = settings.copy(
                                deviceStatus = ImageSource.fromCode(status.code),
                                statusValue = status.level
                            )
                            camera.scope.trySend(updated)
                            ref.element = updated
                            // In state 14 the status is checked with evaluate(false), and only 1
                            // moves the task to 13. In other states it is checked only when
                            // resultCode is 1, with evaluate(true), where both 1 and 2 pass.
                            if (this.state == 14) {
                                val current = response.packetStatus!!
                                val code = current.evaluate(false)
                                if (code == 1) {
                                    this.state = 13
                                } else {
                                    this.finishing = false
                                    setError(null, 10, code)
                                }
                            } else if (response.resultCode == 1) {
                                val current = response.packetStatus!!
                                val code = current.evaluate(true)
                                if (code != 1 && code != 2) {
                                    // Clearing firstPacket first makes setError take its state-17
                                    // path instead of setting cancelled.
                                    this.firstPacket = false
                                    setError(null, 10, code)
                                } else if (current.finished) {
                                    // After a finished status the task sets state 17, shows 100
                                    // percent and blocks this thread for 500 ms. It then completes
                                    // uploadJob, publishes uploadProgress 0 and lets updateState
                                    // recompute the state from the flags.
                                    this.state = 17
                                    camera.updateProgress(100)
                                    Thread.sleep(500)
                                    camera.parent.uploadJob?.complete(Unit)
                                    val doneRef = camera.ref
                                    val doneSettings = doneRef.element as CameraSettings
                                    val doneUpdated = doneSettings.copy(uploadProgress = 0)
                                    camera.scope.trySend(doneUpdated)
                                    doneRef.element = doneUpdated
                                    updateState()
                                }
                            }
                        }
                    }
                }

                31 -> {
                    // Clears paused, reapplies the stored serviceMode and cameraId to the camera,
                    // and lets updateState choose the next step.
                    this.paused = false
                    val mode = this.serviceMode
                    val cameraIdValue = this.cameraId
                    val camera = cameraController
                    camera.applyCameraSettings(mode, cameraIdValue)
                    updateState()
                }

                42 -> {
                    // A busy reply waits 500 ms and returns to state 4 so the request is sent
                    // again. Starting from 0, replies 1 to 21 are retried and the 22nd consecutive
                    // one goes to setError. Any other outcome resets the counters and chunkBuffer
                    // and moves to state 5.
                    if (errorType == 3) {
                        Thread.sleep(500)
                        if (this.retryCount > 20) {
                            this.retryCount = 0
                            setError(method, 10, errorType)
                        } else {
                            this.retryCount = this.retryCount + 1
                            this.state = 4
                        }
                    } else {
                        this.retryCount = 0
                        this.state = 5
                        this.firstPacket = true
                        chunkBuffer.clear()
                    }
                }

                43 -> {
                    // Parses the packet again on its own, with the same length, checksum and
                    // header rules as above, this time keeping the payload in remainingData for
                    // the chunk reader below.
                    var remainingData: ByteArray? = null
                    var err2Type: Int
                    if (data.size < 8) {
                        err2Type = 7
                        errMethod = "Response packet size should be >= 8"
                    } else {
                        if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                            err2Type = 1
                            errMethod = null
                        } else {
                            err2Type = 6
                        }
                    }
                    if (err2Type == 1) {
                        val dis = DataInputStream(ByteArrayInputStream(data))
                        val sizeBytes = ByteArray(2)
                        dis.read(sizeBytes, 0, 2)
                        val dataLength = dis.readUnsignedShort()
                        val deviceType = dis.readUnsignedByte()
                        val serviceType = dis.readUnsignedByte()
                        // Any non-zero value means known; only 0 is tested. The accepted id pairs
                        // are the same as in the service table above.
                        var knownService = 16
                        when (deviceType) {
                            0 -> {
                                when (serviceType) {
                                    0, 1, 2, 16 -> {}

                                    else -> knownService = 0
                                }
                            }

                            1 -> {
                                when (serviceType) {
                                    0, 1, 2, 3 -> {}

                                    else -> knownService = 0
                                }
                            }

                            16 -> {
                                when (serviceType) {
                                    0, 1, 2, 3, 128, 129 -> {}

                                    else -> knownService = 0
                                }
                            }

                            32 -> {
                                when (serviceType) {
                                    0, 1, 2, 3, 16, 128, 129 -> {}

                                    else -> knownService = 0
                                }
                            }

                            48 -> {
                                when (serviceType) {
                                    0, 1, 2, 3, 4, 6, 16, 128, 129 -> {}

                                    else -> knownService = 0
                                }
                            }

                            128 -> {
                                when (serviceType) {
                                    0, 1 -> {}

                                    else -> knownService = 0
                                }
                            }

                            129 -> {
                                if (serviceType !in 0..8) {
                                    knownService = 0
                                }
                            }

                            130 -> {
                                when (serviceType) {
                                    0, 1, 2, 16, 48 -> {}
                                    in 32..34 -> {}
                                    else -> knownService = 0
                                }
                            }

                            131 -> {
                                when (serviceType) {
                                    0 -> {}

                                    in 1..4 -> {}

                                    else -> knownService = 0
                                }
                            }

                            132 -> {
                                if (serviceType !in 0..8) {
                                    knownService = 0
                                }
                            }

                            else -> {
                                knownService = 0
                            }
                        }
                        if (knownService == 0) {
                            errMethod = "Unknown service id $deviceType $serviceType"
                            err2Type = 7
                        }
                        if (err2Type == 1) {
                            val statusCode = dis.readUnsignedByte()
                            errorType =
                                when (statusCode) {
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
                            if (errorType != 1) {
                                errMethod = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorType)
                                err2Type = 10
                            }
                            if (dataLength > 8) {
                                // Example: a data length of 30 leaves 22 payload bytes.
                                val payloadLength = dataLength - 8
                                remainingData = ByteArray(payloadLength)
                                dis.read(remainingData, 0, payloadLength)
                            }
                            dis.readByte()
                        }
                    }
                    var frameState: Int? = null
                    if (err2Type == 1) {
                        // The payload begins with a flag byte. 0 maps to frameState 1 and 1 maps
                        // to 2. Any other value leaves null and the !! throws. Then come one
                        // skipped byte, an unsigned 16-bit size and that many chunk bytes, which
                        // replace remainingData.
                        val reader = DataInputStream(ByteArrayInputStream(remainingData!!))
                        val frameFlag = reader.readByte()
                        val flagState: Int? = when (frameFlag.toInt()) {
                            0 -> 1
                            1 -> 2
                            else -> null
                        }
                        frameState = flagState!!
                        reader.readByte()
                        val payloadSize = reader.readUnsignedShort()
                        val payload = ByteArray(payloadSize)
                        reader.read(payload, 0, payloadSize)
                        remainingData = payload
                    }
                    if (err2Type != 1) {
                        // On a busy reply the state is left unchanged, so processState sends the
                        // current state's command again after the 500 ms pause. When waiting is
                        // set, the first busy reply is already an error. Either way the partial
                        // chunks are dropped.
                        if (errorType == 3) {
                            Thread.sleep(500)
                            if (this.retryCount > 20 || this.waiting) {
                                if (this.waiting) {
                                    this.waiting = false
                                }
                                this.retryCount = 0
                                setError(errMethod, 10, errorType)
                            } else {
                                this.retryCount = this.retryCount + 1
                            }
                            chunkBuffer.clear()
                        } else {
                            setError(errMethod, 10, errorType)
                        }
                    } else {
                        this.retryCount = 0
                        this.lastResultCode = 1
                        val payloadBytes = remainingData!!
                        // Every good piece is appended. Only frameState 2 turns the whole buffer
                        // into ImageData, publishes it and empties the buffer.
                        chunkBuffer.addAll(payloadBytes.toList())
                        if (frameState == 2) {
                            val imageBytes = ListUtils.toByteArray(chunkBuffer)
                            val camera = cameraController
                            val ref = camera.ref
                            val settings = ref.element as CameraSettings
                            val updated = settings.copy(imageData = ImageData(imageBytes))
                            camera.scope.trySend(updated)
                            ref.element = updated
                            chunkBuffer.clear()
                        }
                        // Each good piece lets updateState choose the next step from the flags.
                        updateState()
                    }
                }

                46 -> {
                    // Handles the post-view start: the packet is parsed again as above, and its
                    // payload gives the total size and the frame size.
                    var parsedCode: Int
                    if (data.size < 8) {
                        parsedCode = 7
                        errMethod = "Response packet size should be >= 8"
                    } else {
                        if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                            parsedCode = 1
                            errMethod = null
                        } else {
                            parsedCode = 6
                        }
                    }
                    var innerData: ByteArray? = null
                    if (parsedCode == 1) {
                        val dis = DataInputStream(ByteArrayInputStream(data))
                        val sizeBytes = ByteArray(2)
                        dis.read(sizeBytes, 0, 2)
                        val dataSize = dis.readUnsignedShort()
                        val what = dis.readUnsignedByte()
                        val why = dis.readUnsignedByte()
                        val isOk =
                            when (what) {
                                0 -> why == 0 || why == 1 || why == 2 || why == 16
                                1 -> why in 0..3
                                16 -> why in 0..3 || why == 128 || why == 129
                                32 -> why in 0..3 || why == 16 || why == 128 || why == 129
                                48 -> why in 0..4 || why == 6 || why == 16 || why == 128 || why == 129
                                128 -> why == 0 || why == 1
                                129 -> why in 0..8
                                130 -> why == 0 || why == 1 || why == 2 || why == 16 || why == 48 || why in 32..34
                                131 -> why == 0 || why in 1..4
                                132 -> why in 0..8
                                else -> false
                            }
                        if (!isOk) {
                            errMethod = "Unknown service id $what $why"
                            parsedCode = 7
                        }
                        if (parsedCode == 1) {
                            val rawResult = dis.readUnsignedByte()
                            errorType =
                                when (rawResult) {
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
                            if (errorType != 1) {
                                errMethod = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorType)
                                parsedCode = 10
                            }
                            if (dataSize > 8) {
                                val payloadLength = dataSize - 8
                                innerData = ByteArray(payloadLength)
                                dis.read(innerData, 0, payloadLength)
                            }
                            dis.readByte()
                        }
                    }
                    var pictureSizeValue = 0
                    var frameSizeValue = 0
                    if (parsedCode == 1) {
                        // The start payload holds one skipped byte, then two 4-byte big-endian
                        // ints as DataInputStream reads them: the total picture size, then the
                        // frame size.
                        val dis = DataInputStream(ByteArrayInputStream(innerData!!))
                        dis.readByte()
                        val total = dis.readInt()
                        val frame = dis.readInt()
                        pictureSizeValue = total
                        frameSizeValue = frame
                    }
                    if (parsedCode == 1) {
                        this.lastResultCode = 1
                        this.pictureSize = pictureSizeValue
                        this.frameSize = frameSizeValue
                        val msg = "POST_VIEW_UPLOAD_START: pictureSize: " + this.pictureSize + " frameSize:" + this.frameSize
                        Log2.logWarning(msg)
                        val camera = cameraController
                        val ref = camera.ref
                        val settings = ref.element as CameraSettings
                        // Any earlier bitmap and capture progress are cleared in settings, and
                        // imageData is emptied, so the frames of this image start from nothing.
                        val updated = settings.copy(bitmap = null, captureProgress = 0)
                        camera.scope.trySend(updated)
                        ref.element = updated
                        imageData.clear()
                        // State 11 with frameIndex 0 makes processState start requesting frames
                        // from the first one.
                        this.state = 11
                        this.frameIndex = 0
                        this.retryCount = 0
                    } else if (errorType == 3) {
                        // A busy reply here is retried through state 10, and the 22nd consecutive
                        // busy reply becomes an error.
                        Thread.sleep(500)
                        if (this.retryCount > 20) {
                            this.retryCount = 0
                            setError(errMethod, 10, errorType)
                        } else {
                            this.retryCount = this.retryCount + 1
                            this.state = 10
                        }
                    } else {
                        setError(errMethod, 10, errorType)
                    }
                }

                44 -> {
                    // After clearing cancelled and firstPacket, an active task is ended through
                    // setError with code 2. An inactive task without post view returns at once,
                    // which skips the processState call at the end of sendData.
                    this.cancelled = false
                    this.firstPacket = false
                    if (this.active) {
                        setError(null, 2, 0)
                    } else {
                        if (!this.postViewActive) {
                            return
                        }
                        this.state = 8
                    }
                }

                45 -> {
                    // Starting post view clears waiting and sets postViewActive, so with paused,
                    // cancelled and finishing clear, updateState chooses state 8.
                    this.waiting = false
                    this.postViewActive = true
                    updateState()
                }

                47 -> {
                    // Handles one frame: the packet is parsed again as above, and the frame bytes
                    // go into imageData.
                    var parsedCode: Int
                    if (data.size < 8) {
                        parsedCode = 7
                        errMethod = "Response packet size should be >= 8"
                    } else {
                        if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                            parsedCode = 1
                            errMethod = null
                        } else {
                            parsedCode = 6
                        }
                    }
                    var bodyData: ByteArray? = null
                    var dataLength = 0
                    if (parsedCode == 1) {
                        val dataInput = DataInputStream(ByteArrayInputStream(data))
                        val sizeArray = ByteArray(2)
                        dataInput.read(sizeArray, 0, 2)
                        dataLength = dataInput.readUnsignedShort()
                        val transferId = dataInput.readUnsignedByte()
                        val typeId = dataInput.readUnsignedByte()
                        val isValid =
                            when (transferId) {
                                0 -> typeId == 0 || typeId == 1 || typeId == 2 || typeId == 16
                                1 -> typeId in 0..3
                                16 -> typeId in 0..3 || typeId == 128 || typeId == 129
                                32 -> typeId in 0..3 || typeId == 16 || typeId == 128 || typeId == 129
                                48 -> typeId in 0..4 || typeId == 6 || typeId == 16 || typeId == 128 || typeId == 129
                                128 -> typeId == 0 || typeId == 1
                                129 -> typeId in 0..8
                                130 -> typeId == 0 || typeId == 1 || typeId == 2 || typeId == 16 || typeId == 48 || typeId in 32..34
                                131 -> typeId == 0 || typeId in 1..4
                                132 -> typeId in 0..8
                                else -> false
                            }
                        if (!isValid) {
                            errMethod = "Unknown service id $transferId $typeId"
                            parsedCode = 7
                        }
                        if (parsedCode == 1) {
                            val statusByte = dataInput.readUnsignedByte()
                            errorType =
                                when (statusByte) {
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
                            if (errorType != 1) {
                                errMethod = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorType)
                                parsedCode = 10
                            }
                            if (dataLength > 8) {
                                val payloadLength = dataLength - 8
                                bodyData = ByteArray(payloadLength)
                                dataInput.read(bodyData, 0, payloadLength)
                            }
                            dataInput.readByte()
                        }
                    }
                    var chunkData: ByteArray? = null
                    if (parsedCode == 1) {
                        val reader = DataInputStream(ByteArrayInputStream(bodyData!!))
                        reader.readInt()
                        // The frame length is the packet length minus the 8 bytes of header and
                        // trailer and the 4-byte int skipped above. A length of 1012 gives 1000
                        // bytes, and max keeps a short packet from giving a negative size.
                        val payloadSize = max(0, dataLength - 12)
                        chunkData = ByteArray(payloadSize)
                        reader.read(chunkData, 0, payloadSize)
                    }
                    if (parsedCode == 1) {
                        imageData.addAll(chunkData!!.toList())
                        val camera = cameraController
                        // Progress uses frameIndex before it is advanced. With frameSize 1000 and
                        // pictureSize 2500, frames 0, 1 and 2 show 0, 40 and 80. After the third
                        // frame 3000 is at least 2500, so the state becomes 12. max(1, ...) avoids
                        // dividing by zero.
                        camera.updateProgress(min(100, this.frameIndex * this.frameSize * 100 / max(1, this.pictureSize)))
                        this.frameIndex = this.frameIndex + 1
                        if (this.frameIndex * this.frameSize >= this.pictureSize) {
                            this.state = 12
                        }
                    } else {
                        setError(errMethod, 10, errorType)
                    }
                }

                48 -> {
                    // Ends post view: imageData is decoded into a Bitmap, the capture job is
                    // completed, and the settings show the bitmap with captureProgress reset to 0.
                    this.postViewActive = false
                    val msg = "POST_VIEW_UPLOAD_END: image size : " + imageData.size
                    Log2.logWarning(msg)
                    val camera = cameraController
                    camera.updateProgress(100)
                    val imageBytes = ListUtils.toByteArray(imageData)
                    // BitmapFactory.decodeByteArray returns null when the bytes are not a
                    // decodable image. That sends captureJob to completeExceptionally with
                    // CapturedImageError.
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                    val settings = camera.parent
                    if (bitmap != null) {
                        settings.captureJob?.complete(bitmap)
                    } else {
                        settings.captureJob?.completeExceptionally(QualaraException.CapturedImageError)
                    }
                    val settingsRef = camera.ref
                    val cameraSettings = settingsRef.element as CameraSettings
                    val updated = cameraSettings.copy(bitmap = bitmap, captureProgress = 0)
                    camera.scope.trySend(updated)
                    settingsRef.element = updated
                    // Clearing waiting before updateState keeps it from choosing state 5 or 7
                    // after the image is delivered.
                    this.waiting = false
                    updateState()
                }

                49 -> {
                    // finishing is cleared before parsing, so a failed packet also leaves it
                    // false.
                    this.finishing = false
                    var parsedCode: Int
                    if (data.size < 8) {
                        parsedCode = 7
                        errMethod = "Response packet size should be >= 8"
                    } else {
                        if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                            parsedCode = 1
                            errMethod = null
                        } else {
                            parsedCode = 6
                        }
                    }
                    var bodyData: ByteArray? = null
                    if (parsedCode == 1) {
                        val input = DataInputStream(ByteArrayInputStream(data))
                        val sizeBytes = ByteArray(2)
                        input.read(sizeBytes, 0, 2)
                        val dataLength = input.readUnsignedShort()
                        val first = input.readUnsignedByte()
                        val second = input.readUnsignedByte()
                        val ok =
                            when (first) {
                                0 -> second == 0 || second == 1 || second == 2 || second == 16
                                1 -> second in 0..3
                                16 -> second in 0..3 || second == 128 || second == 129
                                32 -> second in 0..3 || second == 16 || second == 128 || second == 129
                                48 -> second in 0..4 || second == 6 || second == 16 || second == 128 || second == 129
                                128 -> second == 0 || second == 1
                                129 -> second in 0..8
                                130 -> second == 0 || second == 1 || second == 2 || second == 16 || second == 48 || second in 32..34
                                131 -> second == 0 || second in 1..4
                                132 -> second in 0..8
                                else -> false
                            }
                        if (!ok) {
                            errMethod = "Unknown service id $first $second"
                            parsedCode = 7
                        }
                        if (parsedCode == 1) {
                            val rawCode = input.readUnsignedByte()
                            errorType =
                                when (rawCode) {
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
                            if (errorType != 1) {
                                errMethod = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(errorType)
                                parsedCode = 10
                            }
                            if (dataLength > 8) {
                                val bodyLength = dataLength - 8
                                bodyData = ByteArray(bodyLength)
                                input.read(bodyData, 0, bodyLength)
                            }
                            input.readByte()
                        }
                    }
                    var progressTotal: Int? = null
                    if (parsedCode == 1) {
                        val stream = DataInputStream(ByteArrayInputStream(bodyData!!))
                        // readByte is signed, so payload bytes from 128 up give negative totals.
                        // max(1, ...) below turns those, and 0, into 1.
                        progressTotal = stream.readByte().toInt()
                    }
                    if (parsedCode == 1) {
                        val total = progressTotal!!
                        // Resets the stepped progress used by processState and moves to state 15,
                        // where a result of 27 is later still let through.
                        this.progressMax = max(1, total)
                        this.progressCount = 0
                        this.state = 15
                    } else {
                        setError(errMethod, 10, errorType)
                    }
                }

                else -> {}
            }
        } else {
            setError(method, 10, errorType)
        }
        processState()
    }

    override fun logStart() {
        // Order matters here. The base start runs first, then errorCode is reset to 1 and state to
        // 1, and processState runs once. Only after that is this task registered as
        // camera.parent.transferTask and the current settings re-sent on scope.
        super.logStart()
        errorCode = 1
        this.state = 1
        processState()
        val camera = cameraController
        camera.parent.transferTask = this
        val state = camera.ref.element
        camera.scope.trySend(state as CameraSettings)
    }

    /**
     * Chooses the next state from the flags by priority: paused gives 6; waiting gives 5 when
     * lastResultCode is 3, else 7; cancelled gives 16; finishing gives 14; postViewActive gives 8;
     * an inactive task with firstPacket set gives 5; anything else gives 16. For example, waiting
     * with lastResultCode 3 gives 5 even when cancelled is also set.
     */
    private fun updateState() {
        this.state = if (this.paused) {
            6
        } else if (this.waiting) {
            if (this.lastResultCode == 3) {
                5
            } else {
                7
            }
        } else if (this.cancelled) {
            16
        } else if (this.finishing) {
            14
        } else if (this.postViewActive) {
            8
        } else if (!this.active && this.firstPacket) {
            5
        } else {
            16
        }
    }

    /**
     * Performs the action for the current state. Most branches send one command over listener and
     * return, leaving sendData to react to the reply. The first branch recurses once after
     * choosing a state. State values without a branch do nothing.
     */
    private fun processState() {
        val stateId = Bytes.ordinal(this.state)
        val listener = this.listener
        when (stateId) {
            0 -> {
                // A result of 1 lets the task go on to state 2. Any other value is kept as
                // errorCode and leads to state 17, and the recursive call then runs that state's
                // branch.
                val check = checkSupport(weldevikInfo, weldevikClientInfo)
                if (check == 1) {
                    this.state = 2
                } else {
                    this.errorCode = check
                    this.state = 17
                }
                processState()
                return
            }

            1 -> {
                notifyStart()
                return
            }

            2 -> {
                listener.send(TypedCommand(5, 4))
                return
            }

            3 -> {
                val command = ModeCommand(43, 0)
                listener.send(command)
                return
            }

            4 -> {
                val command = ServicePacket(44)
                listener.send(command)
                return
            }

            5 -> {
                val command = FlashCommand(this.cameraId)
                listener.send(command)
                return
            }

            6 -> {
                val command = ModeCommand(46, 2)
                listener.send(command)
                // waiting is cleared only after the command is handed to listener.send.
                this.waiting = false
                return
            }

            7 -> {
                notifyStart()
                return
            }

            8 -> {
                val command = TypedCommand(5, 4)
                listener.send(command)
                return
            }

            9 -> {
                val command = ServicePacket(47)
                listener.send(command)
                return
            }

            10 -> {
                // Requests the frame at frameIndex. The frame response advances the index, so each
                // round asks for the next frame.
                val command = TypedCommand(this.frameIndex, 3)
                listener.send(command)
                return
            }

            11 -> {
                val command = ServicePacket(49)
                listener.send(command)
                return
            }

            12 -> {
                val command = ServicePacket(50)
                listener.send(command)
                return
            }

            13 -> {
                notifyEnd()
                return
            }

            14 -> {
                // The post-increment uses the count before stepping it. With progressMax 4,
                // successive calls log 10, 35, 60, 85 and 110, and min caps the shown value at
                // 100. Each call then blocks this thread for one second before notifyEnd.
                val progress = max(0, this.progressCount++ * 100 / this.progressMax) + 10
                val message = progress.toString()
                Log.i("progress", message)
                val value = min(100, progress)
                val camera = cameraController
                camera.updateProgress(value)
                Thread.sleep(1000)
                notifyEnd()
                return
            }

            15 -> {
                val command = ModeCommand(45, 1)
                listener.send(command)
                return
            }

            16 -> {
                // Final report to the connection with the task's errorCode and the last result
                // code recorded by setError or by a successful response.
                listener.onTaskCompleted(errorCode, lastResultCode)
                return
            }
        }
    }
}
