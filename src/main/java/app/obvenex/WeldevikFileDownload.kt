/*
 * Downloads a captured image from the camera, and also an audio clip and an address when the
 * camera reports them, through a request-and-reply packet exchange, then writes the data to files
 * and passes the image file to the progress callback. advance sends one request chosen by the
 * current state. The reply arrives in sendData, which checks and decodes it, stores the decoded
 * values in fields, picks the next state and calls advance again, so the two methods alternate
 * until the completion step reports to the listener. Image and audio bytes build up chunk by chunk
 * in one shared buffer that saveFile writes out. A state of 14 marks a pause during which prepare
 * and finish only set savedState; logStart must run first because it resets state and publishes
 * this object through the callback's ref.
 */
package app.obvenex

import messaging.ErrorInfo
import app.util2.modelName
import net.ixvevel.ServicePacket
import bluetooth.PrinterConnection
import app.command.FlagsCommand
import app.command.TypedCommand
import response.InstaxAckResponse
import androidx.fragment.app.InstaxNames
import app.weldevik.WeldevikInfo
import util.logging.Log2
import app.capture.DownloadProgressCallback
import hd.CaptureDone
import hd.FileReady
import enums.Bytes
import android.media.ExifInterface
import android.os.Handler
import android.os.Looper
import com.evrerex.sdk.qualara.model.QualaraException
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.charset.Charset
import java.util.UUID
import kotlin.math.min
import kotlinx.coroutines.cancel

/**
 * weldevikInfo and weldevikClientInfo go to checkSupport, and weldevikInfo's model number also
 * decides whether a saved JPEG gets its orientation tag rewritten. imageDir and audioDir are where
 * saveFile writes. connection receives progress percentages, the CaptureDone and FileReady events
 * on its scope, and a reference to this object. listner receives every command and the completion
 * call.
 */
class WeldevikFileDownload(
    val weldevikInfo: WeldevikInfo,
    val weldevikClientInfo: ErrorInfo,
    val imageDir: File,
    val audioDir: File,
    val connection: DownloadProgressCallback?,
    listner: PrinterConnection,
) : WeldevikTask(9, listner) {
    /**
     * The state to return to when a pause ends. The file-ready branch writes the next state here
     * before it posts the delayed resume. prepare and finish overwrite it with 13 while paused, so
     * the resume lands on 13 instead.
     */
    var savedState: Int = 14
    var fileName: String? = null
    /**
     * The value advance passes through Bytes.ordinal to choose its next step. sendData changes it
     * after each reply, setError sets it to 13 (or 14 on detail code 27), and logStart resets it
     * to 1.
     */
    var state: Int = 1
    /**
     * Taken from the file-info reply and passed as the first argument of the later TypedCommand
     * and FlagsCommand requests, so every follow-up request refers to the same entry.
     */
    var dbIndex: Int = 0
    /**
     * Set from flag bits 1 or 8 of the file-info reply. When it is false, that reply moves
     * straight to state 13 and no image is fetched.
     */
    var hasImage: Boolean = false
    /**
     * Set from flag bit 2. After the image is saved it sends the flow to state 8 for audio, and it
     * also chooses which FlagsCommand arguments advance sends.
     */
    var hasAudio: Boolean = false
    /**
     * Set from flag bit 4. After the image is saved (when there is no audio), or after the audio
     * is saved, it chooses state 11 instead of 12.
     */
    var hasPreview: Boolean = false
    /**
     * Stays 1 when the type byte is not one of the four recognised values. The suffix lookup in
     * the image-save branch reads it.
     */
    var imageType: Int = 1
    /**
     * 2 only when the audio-info type byte is 0x01, and 1 otherwise. The audio-save branch uses it
     * to choose a file suffix.
     */
    var audioType: Int = 1
    /**
     * Bytes per chunk from the latest info reply. The audio-info reply overwrites the image value,
     * so each chunk loop in advance measures against the file being fetched at that moment.
     */
    var frameSize: Int = 0
    /**
     * Total byte count from the latest info reply and the limit of the chunk loop. The progress
     * percentage divides by it.
     */
    var fileSize: Int = 0
    /**
     * Index of the next chunk to request. Each info reply resets it to 0, and advance sends the
     * current value and then increments it.
     */
    var packetIndex: Int = 0
    /**
     * One buffer for both media. Image chunks fill it, the save branch writes it out, and the
     * audio-info reply clears it before the audio chunks arrive. Saving the image must therefore
     * happen before audio info is processed.
     */
    val imageData: ArrayList<Byte> = ArrayList()
    /**
     * Filled by the address reply and reset to null by each file-info reply, so an address from an
     * earlier file is not kept.
     */
    var uploadAddress: String? = null
    /**
     * The saved image file. The file-ready branch sends it only when it is non-null. The file-info
     * reply clears it, and the audio save does not store its file here.
     */
    var outputFile: File? = null
    /**
     * Taken from an ack reply of type 5. A value of 0 or less ends the flow, and a value above 1
     * sends the file-ready branch back to state 2 instead of 13.
     */
    var uploadCount: Int = 0

    /**
     * Detail code 27 pauses instead of failing: the current state is kept in savedState, the
     * callback's scope is cancelled, and state becomes 14. Any other detail code sets state 13.
     * For example, a reply whose result byte is 0xC2 decodes to resultCode 27, and the branches
     * that pass resultCode as the detail code then take the pause path.
     */
    override fun setError(errorDetail: String?, errorCode: Int, detailCode: Int) {
        if (detailCode == 27) {
            this.savedState = this.state
            // This needs a non-null connection, because the !! throws on null. Cancelling with
            // ProcessingError ends whatever coroutines the callback runs on that scope.
            connection!!.scope.cancel("Processing error while sending image", QualaraException.ProcessingError)
            this.state = 14
        } else {
            this.state = 13
        }
        // state is already changed when the base setError runs, so the base sees the new value.
        super.setError(errorDetail, errorCode, detailCode)
    }

    /**
     * When not paused, this records error code 5 and runs advance at once with state 13 from
     * setError. When paused, it only sets savedState to 13, so the pending resume moves to 13
     * instead of continuing the interrupted step.
     */
    override fun prepare() {
        if (this.state != 14) {
            setError(null, 5, 0)
            advance()
        } else {
            this.savedState = 13
        }
    }

    /**
     * Follows the same rule as prepare but with error code 11: it acts at once unless a pause is
     * pending, in which case it only redirects the resume to 13.
     */
    override fun finish() {
        if (this.state != 14) {
            setError(null, 11, 0)
            advance()
        } else {
            this.savedState = 13
        }
    }

    /**
     * Each reply is first checked generically here: its size, its checksum, the service and
     * operation pair, and the result byte. Only a reply that passes reaches the dispatch below,
     * where most branches parse the same bytes again to get the body. Every path ends in the
     * advance call at the bottom.
     */
    override fun sendData(bs: ByteArray) {
        var errorCode: Int
        var errorMessage: String?
        var service_id: Int
        // This starts at 31, the same value the result table gives for unlisted bytes. A reply
        // that fails before its result byte is read therefore reports 31 as its detail.
        var resultCode = 31
        var isOK: Boolean

        // Eight bytes is the smallest frame: two leading bytes, a two-byte length, a service byte,
        // an operation byte, a result byte and a checksum byte.
        if (bs.size < 8) {
            isOK = false
            errorMessage = "Response packet size should be >= 8"
            errorCode = 7
        } else if ((bs.sum() and 0xff) == 255) {
            isOK = true
            errorMessage = null
            errorCode = 1
        } else {
            isOK = false
            errorMessage = "Checksum validation failed"
            errorCode = 6
        }

        // Header: length, service id, operation id, result code, body, checksum byte
        if (isOK) {
            // DataInputStream reads multi-byte values big-endian, so the length and later ints are
            // read high byte first.
            val bis = ByteArrayInputStream(bs)
            val dis = DataInputStream(bis)
            val lengthBytes = ByteArray(2)
            // The first two bytes are read and dropped. The length is then taken from bytes 2 and
            // 3.
            dis.read(lengthBytes, 0, 2)
            // len counts the whole frame. With len 40, the body after the seven header bytes and
            // before the checksum is 40 - 8 = 32 bytes.
            val len = dis.readUnsignedShort()
            val raw_service_id = dis.readUnsignedByte()
            val operation_id = dis.readUnsignedByte()
            // A two-level lookup turns the service byte and the operation byte into one id. A
            // service byte that is not listed, or an operation byte not listed under its service,
            // gives 1. For example, service 0x81 with operation 0x02 gives 36, and 0x81 with 0x09
            // gives 1.
            service_id = when (raw_service_id) {
                0x00 -> {
                    when (operation_id) {
                        0x00 -> 2
                        0x01 -> 3
                        0x02 -> 4
                        0x10 -> 5
                        else -> 1
                    }
                }
                0x01 -> {
                    when (operation_id) {
                        0x00 -> 6
                        0x01 -> 7
                        0x02 -> 8
                        0x03 -> 9
                        else -> 1
                    }
                }
                0x10 -> {
                    when (operation_id) {
                        0x00 -> 10
                        0x01 -> 11
                        0x02 -> 12
                        0x03 -> 13
                        0x80 -> 14
                        0x81 -> 15
                        else -> 1
                    }
                }
                0x20 -> {
                    when (operation_id) {
                        0x00 -> 16
                        0x01 -> 17
                        0x02 -> 18
                        0x03 -> 19
                        0x10 -> 20
                        0x80 -> 21
                        0x81 -> 22
                        else -> 1
                    }
                }
                0x30 -> {
                    when (operation_id) {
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
                }
                0x80 -> {
                    when (operation_id) {
                        0x00 -> 32
                        0x01 -> 33
                        else -> 1
                    }
                }
                0x81 -> {
                    when (operation_id) {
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
                }
                0x82 -> {
                    when (operation_id) {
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
                }
                0x83 -> {
                    when (operation_id) {
                        0x00 -> 51
                        0x01 -> 52
                        0x02 -> 53
                        0x03 -> 54
                        0x04 -> 55
                        else -> 1
                    }
                }
                0x84 -> {
                    when (operation_id) {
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
                }
                else -> 1
            }

            // Id 1 marks an unrecognised pair. The frame fails with error 7 and its result byte is
            // never read, so resultCode stays 31.
            if (service_id == 1) {
                errorMessage = "Unknown service id $raw_service_id $operation_id"
                isOK = false
                errorCode = 7
            }
            if (isOK) {
                // Only result byte 0x00 maps to 1 (success). The listed bytes map to 2 through 30,
                // and any other byte maps to 31, the same as the starting value.
                val min_result = dis.readUnsignedByte()
                resultCode = when (min_result) {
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
                // Any result other than 1 makes the whole frame fail. It then reaches the outer
                // error branch, which passes this resultCode as the detail code, so a 0xC2 result
                // causes the pause described in setError.
                if (resultCode != 1) { // not OK
                    // weldevikErrorName turns the decoded code into text for the message only, and
                    // the code itself goes on as the detail.
                    errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                    isOK = false
                    errorCode = 10
                }
                // The body is read and then dropped here. The branches below decode the frame
                // again when they need the body.
                if (len > 8) {
                    val cmdLength = len - 8
                    val body = ByteArray(cmdLength)
                    dis.read(body, 0, cmdLength)
                }

                // This consumes the checksum byte. It is not compared on its own because the sum
                // check above already covered every byte, including this one.
                val checksum = dis.readUnsignedByte()
            }
        } else {
            // A frame that failed the size or checksum check is given id 1, so nothing is
            // dispatched and the outer error branch runs.
            service_id = 1
        }

        if (isOK) {
            // Bytes.ordinal maps the decoded id to a branch. An id with no listed branch changes
            // nothing, so the advance call at the bottom runs the current step again.
            when (Bytes.ordinal(service_id)) {
                3 -> {
                    // The ack branch hands the whole frame to the ack response parser instead of
                    // using the header decoded above.
                    val response = InstaxAckResponse(bs)
                    if (response.status == 1) {
                        val type = response.ackType
                        // Ack type 2 reports availability. When the camera reports itself
                        // unavailable, setError records error 10 with detail 11, which sets state
                        // 13.
                        if (type == 2) {
                            if (response.ackInfo!!.isAvailable()) {
                                this.state = 3
                            } else {
                                this.setError(null, 10, 11)
                            }
                        } else if (type == 5) {
                            // uploadInfo is taken as non-null for type 5 replies, and the !!
                            // throws otherwise.
                            uploadCount = response.uploadInfo!!.count
                            Log2.logWarning("Upload Count: $uploadCount")
                            // A count of 0 or less ends the flow at state 13. A positive count
                            // moves on to state 4, where advance announces the capture and asks
                            // for file info.
                            this.state = if (uploadCount <= 0) 13 else 4
                        }
                    } else {
                        // A status other than 1 fails the download with error 10, using the
                        // parser's own result code as the detail. That code is passed to the
                        // setError override like any other.
                        this.setError(response.errorMessage as String?, 10, response.resultCode)
                    }
                }
                // This is the file-info reply. It repeats the frame checks already passed above,
                // this time keeping the body bytes for the fields below.
                33 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    // body stays null unless the header passes and len is over 8. The body!! below
                    // relies on both being true.
                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        val len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // This is the same table as the first pass. Because the bytes are
                        // identical, it produces the same id, which already matched this branch.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        // This cannot trigger within this branch, because the outer pass already
                        // rejected unrecognised pairs. It is kept so the parse block behaves the
                        // same wherever it appears.
                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            // The result byte was already found to be 0x00 in the outer pass, so
                            // this decodes to 1 again.
                            val min_result = dis.readUnsignedByte()
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            // len - 8 removes the seven header bytes and the checksum. The rest is
                            // the body that the flag and name parse below needs.
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            // The checksum byte is skipped. The sum test at the top of this branch
                            // has already covered it.
                            val checksum = dis.readUnsignedByte()
                        }
                    }

                    // Thirty-three bytes is the size needed for this reply: seven header bytes,
                    // one flag byte, a 20-byte name, a four-byte index and the checksum byte.
                    if (bs.size < 33) {
                        isOK = false
                        errorMessage = "Response packet size should be = 33"
                        errorCode = 7
                    }
                    var imageFlag = false
                    var audioFlag = false
                    var previewFlag = false
                    var extraImageFlag = false
                    var filename: String? = null
                    var dbIndex: Int = 0
                    // Body: flag bits, 20-byte file name, db index
                    if (isOK) {
                        // The body starts with the flag byte, then 20 name bytes, then a
                        // big-endian four-byte index.
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        val flags = dis.readByte().toLong()
                        // Each flag is one bit: 1 means image, 2 means audio, 4 means preview and
                        // 8 means extra image. For example, flags 0x05 give an image and a preview
                        // with no audio.
                        imageFlag = (flags and 1L) >= 1L
                        audioFlag = (flags and 2L) >= 1L
                        previewFlag = (flags and 4L) >= 1L
                        extraImageFlag = (flags and 8L) >= 1L
                        val array = ByteArray(20)
                        dis.read(array, 0, 20)
                        val utf8: Charset = Charset.forName("UTF-8")
                        // All 20 bytes are decoded, including any trailing zero bytes, so such
                        // bytes become part of the name string.
                        filename = String(array, utf8)
                        dbIndex = dis.readInt()
                    }
                    if (isOK) {
                        // Either image bit counts as an image, so a file with only bit 8 is still
                        // downloaded.
                        hasImage = imageFlag || extraImageFlag
                        hasAudio = audioFlag
                        hasPreview = previewFlag
                        this.dbIndex = dbIndex
                        // The camera's name is kept only when both the image and audio bits are
                        // set. Flags 0x03 keep it, while flags 0x01 clear it and leave saveFile to
                        // make a random name.
                        if (imageFlag && audioFlag) {
                            fileName = filename
                        } else {
                            fileName = null
                        }
                        // The log shows fileName after that choice, so it is null whenever a
                        // random name will be used.
                        Log2.logWarning("SoundCheki Info  fileName:" + fileName + " dbindex:" + this.dbIndex + " ")

                        // Clearing outputFile and uploadAddress for each file stops values left
                        // from an earlier file from reaching the file-ready branch.
                        if (hasImage) {
                            outputFile = null
                            uploadAddress = null
                            this.state = 5
                        } else {
                            this.state = 13
                        }
                    } else {
                        // A failed parse records error 10 with the decoded result code as the
                        // detail. For a frame that was too short, that detail is 31.
                        this.setError(errorMessage, 10, resultCode)
                    }
                }
                // This is the image-info reply. It re-checks and re-decodes the frame to get the
                // type, size and chunk size of the image.
                34 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        val len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // The service lookup is repeated here. Only its side effect on the local
                        // error state matters, since the outer pass already picked this branch.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        // The unrecognised-pair check in this copy fails the branch with error 7,
                        // but the outer pass has already rejected such frames.
                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            // The result byte decoded here only needs to equal 1 for the body to
                            // be used.
                            val min_result = dis.readUnsignedByte()
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            // The body gets len - 8 bytes. With len 17 that is 9 bytes: a type
                            // byte and two four-byte ints.
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            val checksum = dis.readUnsignedByte()
                        }
                    }

                    // These defaults apply only if the parse fails, and in that case they are
                    // never stored.
                    var imageType = 1
                    var fileSize = 0
                    var frameSize = 0
                    // Body: type, file size, frame size
                    if (isOK) {
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        // Type byte 0x01 gives 2, 0x02 gives 3, 0x04 gives 4 and 0x10 gives 5. Any
                        // other byte, such as 0x08, leaves type 1 for the suffix lookup.
                        val tempType = dis.readByte()
                        imageType = when (tempType) {
                            0x01.toByte() -> 2
                            0x02.toByte() -> 3
                            0x04.toByte() -> 4
                            0x10.toByte() -> 5
                            else -> 1
                        }
                        // Both ints are big-endian. Together they set the number of chunk
                        // requests: fileSize 2000 with frameSize 900 needs indices 0, 1 and 2.
                        fileSize = dis.readInt()
                        frameSize = dis.readInt()
                    }
                    if (isOK) {
                        this.fileSize = fileSize
                        this.frameSize = frameSize
                        this.imageType = imageType
                        Log2.logWarning("SoundCheki ImageInfo  fileSize:$fileSize frameSize:$frameSize ")
                        // The chunk index and the buffer are reset before the first image request,
                        // so chunk 0 lands at the start of an empty buffer.
                        this.packetIndex = 0
                        imageData.clear()
                        this.state = 6
                    } else {
                        this.setError(errorMessage, 10, resultCode)
                    }
                }
                // This is an image chunk reply. len is kept outside the parse because the chunk
                // length is derived from it below.
                35 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    var len = 0
                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // This is the same pair lookup again. A matching pair has already been
                        // guaranteed by the outer dispatch.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        // An unknown pair cannot reach this point, because the outer dispatch only
                        // enters this branch for id 35.
                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            val min_result = dis.readUnsignedByte()
                            // The decoded result must be 1 for the chunk to be appended. Any other
                            // value sends the branch to setError with that code.
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            // The full chunk body is len - 8 bytes. This is the four-byte value
                            // plus the chunk data.
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            val checksum = dis.readUnsignedByte()
                        }
                    }

                    // Body: a 4-byte value followed by the image chunk
                    if (isOK) {
                        // The leading four-byte value is read and ignored. Only the bytes after it
                        // are image data.
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        dis.readInt()
                        // len - 12 takes off the eight header and checksum bytes and the four-byte
                        // value. For example, len 1012 gives a body of 1004 bytes and a chunk of
                        // 1000.
                        val data = ByteArray(len - 12)
                        dis.read(data, 0, data.size)
                        // Every chunk is kept in memory as boxed Byte objects until the save
                        // branch writes the whole buffer.
                        imageData.addAll(data.toList())
                        // State stays at 6, the value the info reply set, so the same step repeats
                        // for each chunk. advance leaves the loop once packetIndex * frameSize
                        // reaches fileSize.
                        this.state = 6
                    } else {
                        setError(errorMessage, 10, resultCode)
                    }
                }

                36 -> {
                    // The logged size is the total of all appended chunks. It can differ from
                    // fileSize, because the last chunk is whatever the camera sent.
                    Log2.logWarning("SoundCheki Image size received  :" + imageData.size + " ")

                    val suffix = InstaxNames.imageSuffix(imageType)
                    // The file is kept in outputFile because the file-ready branch sends that file
                    // and no other.
                    this.outputFile = saveFile(imageDir, suffix)
                    // The next step depends on the flags: audio first, then preview, otherwise
                    // completion. For example, no audio with a preview gives 11.
                    this.state = if (hasAudio) {
                        8
                    } else if (hasPreview) {
                        11
                    } else {
                        12
                    }
                }
                // This is the audio-info reply. It has the same layout as the image-info reply but
                // a different type mapping.
                37 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        val len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // The pair lookup is repeated once more. Only the isOK result matters
                        // here, because the id already matched.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            val min_result = dis.readUnsignedByte()
                            // The result byte must again decode to 1 for the audio type and sizes
                            // below to be stored.
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            // len - 8 again gives the body: a type byte and two big-endian ints.
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            val checksum = dis.readUnsignedByte()
                        }
                    }
                    var audioType = 1
                    var fileSize = 0
                    var frameSize = 0
                    // Body: type, file size, frame size
                    if (isOK) {
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        // Only type byte 0x01 gives 2. Every other byte gives 1.
                        audioType = if (dis.readByte() != 0x01.toByte()) 1 else 2
                        fileSize = dis.readInt()
                        frameSize = dis.readInt()
                    }
                    if (isOK) {
                        // These values overwrite the image's fileSize and frameSize, which are no
                        // longer needed once the image has been saved.
                        this.fileSize = fileSize
                        this.frameSize = frameSize
                        this.audioType = audioType
                        Log2.logWarning("SoundCheki AudioInfo  fileSize:$fileSize frameSize:$frameSize ")
                        this.packetIndex = 0
                        // Clearing the buffer drops the image bytes, which were already written to
                        // file by the save branch.
                        imageData.clear()
                        this.state = 9
                    } else {
                        this.setError(errorMessage, 10, resultCode)
                    }
                }
                // This is an audio chunk reply. It has the same framing as image chunks, and len
                // is again kept for the size calculation.
                38 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    var len = 0
                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // This lookup copy behaves like the others. Its result only matters
                        // through isOK.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            val min_result = dis.readUnsignedByte()
                            // Only a decoded result of 1 lets the chunk below be appended.
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            val checksum = dis.readUnsignedByte()
                        }
                    }

                    // Body: a 4-byte value followed by the audio chunk
                    if (isOK) {
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        dis.readInt()
                        // This uses the same len - 12 rule as image chunks. For example, len 512
                        // gives 500 bytes of audio.
                        val data = ByteArray(len - 12)
                        dis.read(data, 0, data.size)
                        imageData.addAll(data.toList())
                        // State stays at 9, so the step that requested this chunk runs again for
                        // the next index.
                        this.state = 9
                    } else {
                        setError(errorMessage, 10, resultCode)
                    }
                }
                39 -> {
                    // This log reports the audio byte count, even though its text names the image.
                    Log2.logWarning("SoundCheki Image size received  :" + imageData.size + " ")
                    val suffix = InstaxNames.audioSuffix(audioType)
                    // The returned file is not stored. The audio reuses the fileName field, so it
                    // normally shares the image's base name with an audio suffix unless that name
                    // is already taken.
                    saveFile(audioDir, suffix)
                    // After the audio is saved, only the preview flag decides between state 11 and
                    // the completion state 12.
                    this.state = if (hasPreview) {
                        11
                    } else {
                        12
                    }
                }
                // This is the address reply. Its body holds a length-prefixed string.
                40 -> {
                    if (bs.size < 8) {
                        isOK = false
                        errorMessage = "Response packet size should be >= 8"
                        errorCode = 7
                    } else if ((bs.sum() and 0xff) == 255) {
                        isOK = true
                        errorMessage = null
                        errorCode = 1
                    } else {
                        isOK = false
                        errorMessage = "Checksum validation failed"
                        errorCode = 6
                    }

                    var body: ByteArray? = null
                    if (isOK) {
                        val bis = ByteArrayInputStream(bs)
                        val dis = DataInputStream(bis)
                        val lengthBytes = ByteArray(2)
                        dis.read(lengthBytes, 0, 2)
                        val len = dis.readUnsignedShort()
                        val raw_service_id = dis.readUnsignedByte()
                        val operation_id = dis.readUnsignedByte()
                        // This is the last copy of the pair lookup. As in the others, the id
                        // already matched through the outer dispatch.
                        service_id = when (raw_service_id) {
                            0x00 -> {
                                when (operation_id) {
                                    0x00 -> 2
                                    0x01 -> 3
                                    0x02 -> 4
                                    0x10 -> 5
                                    else -> 1
                                }
                            }
                            0x01 -> {
                                when (operation_id) {
                                    0x00 -> 6
                                    0x01 -> 7
                                    0x02 -> 8
                                    0x03 -> 9
                                    else -> 1
                                }
                            }
                            0x10 -> {
                                when (operation_id) {
                                    0x00 -> 10
                                    0x01 -> 11
                                    0x02 -> 12
                                    0x03 -> 13
                                    0x80 -> 14
                                    0x81 -> 15
                                    else -> 1
                                }
                            }
                            0x20 -> {
                                when (operation_id) {
                                    0x00 -> 16
                                    0x01 -> 17
                                    0x02 -> 18
                                    0x03 -> 19
                                    0x10 -> 20
                                    0x80 -> 21
                                    0x81 -> 22
                                    else -> 1
                                }
                            }
                            0x30 -> {
                                when (operation_id) {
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
                            }
                            0x80 -> {
                                when (operation_id) {
                                    0x00 -> 32
                                    0x01 -> 33
                                    else -> 1
                                }
                            }
                            0x81 -> {
                                when (operation_id) {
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
                            }
                            0x82 -> {
                                when (operation_id) {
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
                            }
                            0x83 -> {
                                when (operation_id) {
                                    0x00 -> 51
                                    0x01 -> 52
                                    0x02 -> 53
                                    0x03 -> 54
                                    0x04 -> 55
                                    else -> 1
                                }
                            }
                            0x84 -> {
                                when (operation_id) {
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
                            }
                            else -> 1
                        }

                        if (service_id == 1) {
                            errorMessage = "Unknown service id $raw_service_id $operation_id"
                            isOK = false
                            errorCode = 7
                        }
                        if (isOK) {
                            val min_result = dis.readUnsignedByte()
                            // The result byte must decode to 1 for the address to be read.
                            resultCode = when (min_result) {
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
                            if (resultCode != 1) { // not OK
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                                isOK = false
                                errorCode = 10
                            }
                            if (len > 8) {
                                val cmdLength = len - 8
                                body = ByteArray(cmdLength)
                                dis.read(body, 0, cmdLength)
                            }

                            val checksum = dis.readUnsignedByte()
                        }
                    }

                    // Body: one length byte followed by the address text
                    if (isOK) {
                        val bis = ByteArrayInputStream(body!!)
                        val dis = DataInputStream(bis)
                        // One unsigned length byte allows up to 255 bytes of text. The text is
                        // decoded with the platform default charset, unlike the file name, which
                        // is decoded as UTF-8.
                        val length = dis.readUnsignedByte()
                        val array = ByteArray(length)
                        dis.read(array, 0, length)
                        val charset: Charset = Charset.defaultCharset()
                        val small_file_url = String(array, charset)
                        uploadAddress = small_file_url
                        Log2.logWarning("SoundCheki Upload Address  :$uploadAddress ")

                        // After the address is stored, the flow goes straight to state 12 and
                        // skips any other step.
                        this.state = 12
                    } else {
                        setError(errorMessage, 10, resultCode)
                    }
                }
                // This is the file-ready reply. It picks the next state, then hands the image file
                // to the callback and pauses before continuing.
                41 -> {
                    // More than one upload left returns to state 2, the same state set after a
                    // successful support check, so the exchange starts over. Otherwise the flow
                    // ends at 13.
                    this.state = if (uploadCount > 1) 2 else 13
                    val outputFile = this.outputFile
                    if (outputFile != null) {
                        if (hasImage) {
                            if (hasAudio) {
                            }
                        }
                        // Only the image file is sent. The audio file is not part of this event.
                        val data = FileReady(
                            outputFile
                        )
                        // trySend does not block, and its result is ignored, so a closed or full
                        // channel silently drops the event.
                        connection!!.scope.trySend(data)
                        run {
                            // This task goes on after the pause even when its job has closed
                            // meanwhile (the job clears the reference), so that it ends.
                            Handler(Looper.getMainLooper()).postDelayed({
                                state = savedState
                                advance()
                            }, 500L)
                        }
                        // Both writes happen before the posted block can run, because it waits at
                        // least 500 ms on the main thread. The resume therefore sees this
                        // savedState, while the advance call below runs with state 14.
                        savedState = this.state
                        this.state = 14
                    }
                }
            }
        } else {
            // A failed generic check always records error code 7, whatever the cause. The detail
            // is the decoded result for a non-zero result byte, and 31 otherwise.
            this.setError(errorMessage, 7, resultCode)
        }
        // advance runs after every reply, including failed ones, where setError has already set
        // state 13 or 14.
        this.advance()
    }

    /**
     * The base logStart runs first. Then state is reset and the first step runs. The ref is set
     * only after advance returns, so it is set after the first step's request has been sent.
     */
    override fun logStart() {
        super.logStart()
        this.state = 1
        this.advance()
        // This needs a non-null connection. Publishing this object through ref is what the delayed
        // resume in the file-ready branch relies on.
        connection!!.ref.element = this
    }

    /**
     * This sends the request for the current step and returns. The reply comes back through
     * sendData, which calls this method again, except in the support-check step and the loop-exit
     * steps, which call it directly.
     */
    fun advance() {
        // While active is true, the listener gets completion code 2 with detail 0 and no step
        // runs. active comes from the base class.
        if (active) {
            listener.onTaskCompleted(2, 0)
            return
        }
        // The step is chosen by Bytes.ordinal of state, not by state itself. The same lookup is
        // used for reply ids in sendData.
        when (Bytes.ordinal(state)) {
            0 -> {
                // A support result of 1 moves on to state 2. Any other value becomes errorCode and
                // sends the flow to 13. Either way, the recursive call runs the next step at once,
                // without waiting for a reply.
                val support = checkSupport(weldevikInfo, weldevikClientInfo)
                if (support == 1) {
                    this.state = 2
                } else {
                    errorCode = support
                    this.state = 13
                }
                advance()
            }
            1 -> {
                // notifyStart comes from the base class. This step sends no command here.
                notifyStart()
            }
            2 -> {
                val command = TypedCommand(5, 4)
                listener.send(command)
            }
            3 -> {
                val command = ServicePacket(34)
                listener.send(command)
            }
            4 -> {
                // CaptureDone is sent and progress is reset to 0 before the file-info request goes
                // out.
                connection!!.scope.trySend(CaptureDone)
                connection.reportProgress(0)
                val command = TypedCommand(dbIndex, 9)
                listener.send(command)
            }
            5 -> {
                // Progress is the share of bytes requested so far. With frameSize 900 and fileSize
                // 2000, indices 0, 1 and 2 report 0, 45 and 90 percent. At index 3 the value is
                // 135, which min caps at 100.
                val percent = 100 * packetIndex * frameSize / fileSize
                connection!!.reportProgress(min(percent, 100))
                // A request goes out while the bytes covered by earlier chunks are still below
                // fileSize. With the numbers above, index 3 covers 2700 bytes and ends the loop.
                if (packetIndex * frameSize < fileSize) {
                    // The index sent is the value before the increment, so the first request asks
                    // for chunk 0.
                    val packetIndex = this.packetIndex
                    this.packetIndex += 1
                    val command = TypedCommand(packetIndex, 8)
                    listener.send(command)
                } else {
                    // Once every chunk has been requested, the flow moves to state 7 and runs that
                    // step at once, with no request from this step.
                    this.state = 7
                    this.advance()
                }
            }
            6 -> {
                // This sends ServicePacket(37) and then reports 100 percent. The reply is handled
                // by the dispatch in sendData.
                val command = ServicePacket(37)
                listener.send(command)
                connection!!.reportProgress(100)
            }
            7 -> {
                connection!!.reportProgress(0)
                // Progress is reset to 0 and TypedCommand(dbIndex, 7) is sent, naming the entry
                // from the file-info reply.
                val command = TypedCommand(dbIndex, 7)
                listener.send(command)
            }
            8 -> {
                // This has the same arithmetic and limit as the image loop, but sends operation 6
                // and moves on to state 10 when done.
                val percent = 100 * packetIndex * frameSize / fileSize
                connection!!.reportProgress(min(percent, 100))
                if (packetIndex * frameSize < fileSize) {
                    val packetIndex = this.packetIndex
                    this.packetIndex += 1
                    val command = TypedCommand(packetIndex, 6)
                    listener.send(command)
                } else {
                    this.state = 10
                    this.advance()
                }
            }
            9 -> {
                // This sends ServicePacket(40) and reports 100 percent. The reply then goes
                // through the sendData dispatch.
                val command = ServicePacket(40)
                listener.send(command)
                connection!!.reportProgress(100)
            }
            10 -> {
                // This sends TypedCommand(dbIndex, 5) for the same entry.
                val command = TypedCommand(dbIndex, 5)
                listener.send(command)
            }
            11 -> {
                // The FlagsCommand arguments depend only on hasAudio. The same dbIndex is used in
                // both forms.
                val command = if (hasAudio) FlagsCommand(
                    dbIndex,
                    true,
                    true,
                    true,
                    false
                ) else FlagsCommand(
                    dbIndex,
                    false,
                    false,
                    false,
                    true
                )
                listener.send(command)
            }
            12 -> {
                // This is the completion step. It reports the errorCode field, either set by
                // setError or replaced by a failed support check, with detail 0.
                val error = 0
                listener.onTaskCompleted(errorCode, error)
            }
        }
    }

    /**
     * This writes the whole shared buffer to a file with a unique name inside the given directory,
     * and for JPEG files it may rewrite the orientation tag. It returns the file even when writing
     * or tagging throws, because exceptions are only logged.
     */
    fun saveFile(imageDir: File, suffix: String): File {
        val weldevikInfo = weldevikInfo
        if (fileName == null) {
            // A random name is "WELDEVIK" (8 characters) plus the first 12 characters of a UUID
            // string, so it is always 20 characters and contains one hyphen.
            fileName = ("WELDEVIK" + UUID.randomUUID().toString()).substring(0, 20)
        }
        var outputFile = File(imageDir, fileName + suffix)
        var count = 0
        // The loop runs until the candidate file does not exist and its canonical parent is the
        // target directory. A name that escapes the directory is replaced, and a name that is
        // taken gets a counter.
        while (outputFile.exists() || !isInDirectory(imageDir, outputFile)) {
            if (!isInDirectory(imageDir, outputFile)) {
                // A name that resolves outside the directory, for example through "../", is
                // dropped for a new random one instead of being numbered.
                fileName = ("WELDEVIK" + UUID.randomUUID().toString()).substring(0, 20)
            } else {
                count += 1
                // The counter is added to the current name, including any earlier counter. For
                // example, "abc" becomes "abc(1)" and then "abc(1)(2)"; take(20) only trims names
                // longer than 20 characters.
                fileName = fileName?.take(20) + "($count)"
            }
            outputFile = File(imageDir, fileName + suffix)
        }
        Log2.logWarning("fileName=$fileName")
        try {
            // use closes the stream even if the write throws. The whole buffer is converted to a
            // primitive array first.
            FileOutputStream(outputFile).use { fos ->
                fos.write(imageData.toByteArray())
                fos.flush()
            }
            // Only the ".jpg" suffix gets the model check and the orientation rewrite. Any other
            // suffix goes straight to the final return.
            if (suffix == ".jpg") {
                // For the two listed model numbers, the orientation tag is always rewritten. For
                // other models, the check below may return before tagging.
                if (weldevikInfo.modelNumber != "HM1" && weldevikInfo.modelNumber != "FI019") {
                    val modelNumber = weldevikInfo.modelNumber
                    val sofortName = modelName
                    // When modelName is set and the model number is missing or does not contain
                    // it, the file is returned untagged.
                    if (sofortName != null && (modelNumber == null || modelNumber.contains(sofortName)
                            .not())
                    ) {
                        return outputFile
                    }
                }
                // Setting the orientation to normal and saving rewrites the file that was just
                // written.
                val exifInterface = ExifInterface(outputFile.path)
                exifInterface.setAttribute(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL.toString()
                )
                exifInterface.saveAttributes()
                return outputFile
            }
        } catch (e: FileNotFoundException) {
            // Errors are printed and logged and then ignored, so the caller still receives a path
            // that may be missing or incomplete.
            e.printStackTrace()
            Log2.logError(e.localizedMessage)
        } catch (e: Exception) {
            e.printStackTrace()
            Log2.logError(e.localizedMessage)
        }
        return outputFile
    }

    /**
     * This is true only when the file's canonical parent equals the canonical form of the
     * directory.
     */
    private fun isInDirectory(dir: File, file: File): Boolean {
        return try {
            // Canonical paths resolve ".." and links, so "x/../../y" under the directory compares
            // against its real parent, and the check fails.
            file.canonicalFile.parentFile == File(dir, ".").canonicalFile
        } catch (e: IOException) {
            // When the path cannot be resolved, this returns false, so saveFile treats the name as
            // outside the directory and draws a new random one.
            false
        }
    }

}
