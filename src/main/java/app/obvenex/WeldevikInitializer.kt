/*
 * Runs a step-by-step handshake with a connected printer and fills a WeldevikInfo record from the
 * replies. The integer state drives it. advance() sends the request for the current state, and the
 * reply comes back through sendData(). sendData() checks the packet header, decodes the payload
 * for the service the header names, stores fields in model, moves state on and then calls
 * advance() again. logStart() resets state and the inherited errorCode before the first request,
 * and every error goes through setError(), which also forces state to 11. At the end, advance()
 * assigns model to the session's deviceInfo if no error was recorded, and reports errorCode and
 * errorDetail to the listener.
 */
package app.obvenex

import androidx.fragment.app.InstaxNames
import app.collections2.ArrayUtils
import app.command.TypedCommand
import app.util2.modelName
import bluetooth.PrinterConnection
import enums.Bytes
import app.weldevik.WeldevikInfo
import logging.AppLogger
import net.ixvevel.ServicePacket
import response.InstaxAckResponse
import app.common2.SizedBuffer
import java.io.ByteArrayInputStream
import java.io.DataInputStream
import java.nio.charset.Charset

/**
 * A task whose state field decides what advance() sends next; sendData() must see replies in the
 * order of the requests, because each reply branch writes the state of the following step.
 */
class WeldevikInitializer : WeldevikTask {
    /**
     * Collects every field decoded from the replies; it is attached to the session only in
     * advance()'s completion branch, and only when errorCode is still 1.
     */
    val model: WeldevikInfo = WeldevikInfo()
    /**
     * The current handshake step, starting at 1. The fallback labels in sendData name 1
     * VERSION_INFO through 11 COMPLETED. Success branches write the next step, and setError forces
     * 11.
     */
    var state = 1
    /**
     * Kept for its session, which advance() casts to PrinterConnection to receive the finished
     * model when the sequence completes.
     */
    val sizedBuffer: SizedBuffer

    /**
     * Passes 1 and the connection to WeldevikTask; the buffer is stored as given and is read only
     * at completion.
     */
    constructor(
        printerConnection: PrinterConnection,
        buffer: SizedBuffer
    ) : super(1, printerConnection) {
        sizedBuffer = buffer
    }

    /**
     * Every failure path funnels through here. Setting state to 11 before the superclass records
     * the message, code and detail means the advance() that follows acts on 11, so no further step
     * request is sent for the failed step.
     */
    override fun setError(message: String?, code: Int, detail: Int) {
        state = 11
        super.setError(message, code, detail)
    }

    /**
     * Records code 5 with no message; because setError also sets state 11, the advance() that
     * follows acts on that state, not on the step that was in progress.
     */
    override fun prepare() {
        setError(null, 5, 0)
        advance()
    }

    /**
     * Same pattern as prepare() but with code 11: the error is recorded first, then advance() acts
     * on the forced state 11.
     */
    override fun finish() {
        setError(null, 11, 0)
        advance()
    }

    /**
     * Handles one reply packet. The header is validated, the (type, code) pair becomes serviceId
     * and the result byte becomes resultCode. Only when all three pass does the dispatch on
     * serviceId decode the payload. Each handled reply, good or bad, ends in advance().
     */
    override fun sendData(data: ByteArray) {
        // Starts as the checksum text because the per-service checksum branches below set
        // responseStatus to 6 without assigning a message, so this initial value is what they
        // report.
        var errorMessage: String? = "Checksum validation failed"
        var message: String?
        var status: Int
        // Packet layout read below: 2 skipped bytes, a 2-byte big-endian length, a service type
        // byte, a service code byte, a result byte, the payload and one trailing byte. That makes
        // 8 the smallest size, the size of a packet with an empty payload.
        if (data.size < 8) {
            message = "Response packet size should be >= 8"
            status = 7
        } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
            status = 1
            message = null
        } else {
            message = "Checksum validation failed"
            status = 6
        }
        val serviceId: Int
        val resultCode: Int
        if (status == 1) {
            val dataInputStream = DataInputStream(ByteArrayInputStream(data))
            val lengthBytes = ByteArray(2)
            // The first two bytes are read and discarded; the length that matters follows them.
            dataInputStream.read(lengthBytes, 0, 2)
            // Declared total length. It is not compared with data.size; only this value decides
            // how many payload bytes are skipped below.
            val packetLength = dataInputStream.readUnsignedShort()
            val serviceType = dataInputStream.readUnsignedByte()
            val serviceCode = dataInputStream.readUnsignedByte()
            // Maps the (type, code) pair of the response to a service id; 1 means unknown
            serviceId = when (serviceType) {
                // Worked example: type 0, code 16 gives serviceId 5, while type 0, code 3 falls to
                // else and gives 1.
                0 -> when (serviceCode) {
                    0 -> 2
                    1 -> 3
                    2 -> 4
                    16 -> 5
                    else -> 1
                }
                1 -> when (serviceCode) {
                    0 -> 6
                    1 -> 7
                    2 -> 8
                    3 -> 9
                    else -> 1
                }
                16 -> when (serviceCode) {
                    0 -> 10
                    1 -> 11
                    2 -> 12
                    3 -> 13
                    128 -> 14
                    129 -> 15
                    else -> 1
                }
                32 -> when (serviceCode) {
                    0 -> 16
                    1 -> 17
                    2 -> 18
                    3 -> 19
                    16 -> 20
                    128 -> 21
                    129 -> 22
                    else -> 1
                }
                48 -> when (serviceCode) {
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
                // Types 128 to 132 continue the same numbering, so each accepted pair has its own
                // serviceId from 2 to 64.
                128 -> when (serviceCode) {
                    0 -> 32
                    1 -> 33
                    else -> 1
                }
                129 -> when (serviceCode) {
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
                130 -> when (serviceCode) {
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
                131 -> when (serviceCode) {
                    0 -> 51
                    1 -> 52
                    2 -> 53
                    3 -> 54
                    4 -> 55
                    else -> 1
                }
                132 -> when (serviceCode) {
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
            // A 1 from either level of the lookup means the pair is not listed; status 7 then
            // skips the result byte and sends the packet to the error path.
            if (serviceId == 1) {
                message = "Unknown service id $serviceType $serviceCode"
                status = 7
            }
            if (status == 1) {
                // Result byte 0 is the only one mapped to resultCode 1, which means success. The
                // other listed bytes map to 2..30 in table order, and any unlisted byte maps to
                // 31; for example, 128 gives 5 and 3 gives 31.
                resultCode = when (dataInputStream.readUnsignedByte()) {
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
                // A non-success result keeps the parsed serviceId but sets status 10, so the
                // dispatch below is skipped and setError gets 10 as its code and this resultCode
                // as its detail.
                if (resultCode != 1) {
                    message = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(resultCode)
                    status = 10
                }
                // Skips the payload, which is packetLength - 8 bytes; for packetLength 16 that is
                // 8 bytes. The per-service branches parse the packet again to keep the payload.
                if (packetLength > 8) {
                    val skipped = packetLength - 8
                    dataInputStream.read(ByteArray(skipped), 0, skipped)
                }
                // Consumes the trailing byte after the payload; its value is not checked.
                dataInputStream.readByte()
            } else {
                // 31 is the same value an unlisted result byte maps to; here it stands for a
                // result byte that was never read because the service pair was rejected.
                resultCode = 31
            }
        } else {
            // A short or bad-checksum packet gets serviceId 1 and resultCode 31, and its status of
            // 7 or 6 becomes the code passed to setError below.
            serviceId = 1
            resultCode = 31
        }
        // Only a packet with a known service and a success result reaches the per-service
        // decoding. The branch is picked by the value Bytes.ordinal returns for serviceId, not by
        // serviceId itself.
        if (status == 1) {
            when (Bytes.ordinal(serviceId)) {
                // This branch stores eight one-byte values in model and moves state to 2, the step
                // labelled MANUFACTURE_NAME in the fallback table.
                1 -> {
                    var responseStatus: Int
                    // Repeats the outer size and checksum checks on the same bytes; the header is
                    // parsed again so the payload can be copied out instead of skipped.
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        responseStatus = 7
                    } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                        responseStatus = 1
                        errorMessage = null
                    } else {
                        responseStatus = 6
                    }
                    val responseCode: Int
                    val payload: ByteArray?
                    if (responseStatus == 1) {
                        val stream = DataInputStream(ByteArrayInputStream(data))
                        val responseLengthBytes = ByteArray(2)
                        stream.read(responseLengthBytes, 0, 2)
                        val length = stream.readUnsignedShort()
                        val type = stream.readUnsignedByte()
                        val code = stream.readUnsignedByte()
                        // Accepts the same (type, code) pairs as the serviceId table above,
                        // written as a yes/no test.
                        val knownService = when (type) {
                            0 -> code == 0 || code == 1 || code == 2 || code == 16
                            1 -> code in 0..3
                            16 -> code in 0..3 || code == 128 || code == 129
                            32 -> code in 0..3 || code == 16 || code == 128 || code == 129
                            48 -> code in 0..4 || code == 6 || code == 16 || code == 128 || code == 129
                            128 -> code == 0 || code == 1
                            129 -> code in 0..8
                            130 -> code in 0..2 || code == 16 || code in 32..34 || code == 48
                            131 -> code in 0..4
                            132 -> code in 0..8
                            else -> false
                        }
                        if (!knownService) {
                            errorMessage = "Unknown service id $type $code"
                            responseStatus = 7
                        }
                        if (responseStatus == 1) {
                            // Same result-byte mapping as the outer parse: only byte 0 gives 1.
                            responseCode = when (stream.readUnsignedByte()) {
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
                            if (responseCode != 1) {
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(responseCode)
                                responseStatus = 10
                            }
                            // The payload gets length - 8 bytes; with a declared length of 8 or
                            // less it stays null.
                            if (length > 8) {
                                payload = ByteArray(length - 8)
                                stream.read(payload, 0, length - 8)
                            } else {
                                payload = null
                            }
                            stream.readByte()
                        } else {
                            payload = null
                            responseCode = 31
                        }
                    } else {
                        payload = null
                        responseCode = 31
                    }
                    // Requires the 8 framing bytes plus the 8 field bytes read below; a shorter
                    // packet is rejected with status 7 even though its header passed.
                    if (data.size < 16) {
                        errorMessage = "Response packet size should be >= 16"
                        responseStatus = 7
                    }
                    var wifiSupport: Byte? = null
                    var wirelessSupport: Int? = null
                    var btStatus: Int? = null
                    var batteryStatus: Int? = null
                    var chargeStatus: Int? = null
                    var swLevel: Int? = null
                    var hwVersion: Int? = null
                    var extraInfo: Int? = null
                    if (responseStatus == 1) {
                        // Reads the fields in payload order, one byte each. readByte is signed, so
                        // a byte of 0x80 becomes -128 after toInt().
                        val versionStream = DataInputStream(ByteArrayInputStream(payload!!))
                        wifiSupport = versionStream.readByte()
                        wirelessSupport = versionStream.readByte().toInt()
                        btStatus = versionStream.readByte().toInt()
                        batteryStatus = versionStream.readByte().toInt()
                        chargeStatus = versionStream.readByte().toInt()
                        swLevel = versionStream.readByte().toInt()
                        hwVersion = versionStream.readByte().toInt()
                        extraInfo = versionStream.readByte().toInt()
                    }
                    if (responseStatus == 1) {
                        // The assignment order, not the local names, decides where each byte goes:
                        // payload byte 0 goes to supportFuncInfo, byte 1 to deviceInfoVersion, and
                        // so on up to byte 7 in cameraHistoryInfoVersion.
                        model.supportFuncInfo = wifiSupport
                        model.deviceInfoVersion = wirelessSupport
                        model.supportImgInfoVersion = btStatus
                        model.batteryInfoVersion = batteryStatus
                        model.printerFuncInfoVersion = chargeStatus
                        model.printerHistoryInfoVersion = swLevel
                        model.cameraFuncInfoVersion = hwVersion
                        model.cameraHistoryInfoVersion = extraInfo
                        state = 2
                    } else {
                        // Any failure in this branch reports code 7 with the inner responseCode as
                        // detail; setError also moves state to 11.
                        setError(errorMessage, 7, responseCode)
                    }
                }
                // This branch decodes one tagged string from the payload and stores it in the
                // model field that the tag selects.
                2 -> {
                    var responseStatus: Int
                    // Same re-validation and header parse as in the previous branch; only the
                    // payload decoding after it differs.
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        responseStatus = 7
                    } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                        responseStatus = 1
                        errorMessage = null
                    } else {
                        responseStatus = 6
                    }
                    val responseCode: Int
                    val payload: ByteArray?
                    if (responseStatus == 1) {
                        val stream = DataInputStream(ByteArrayInputStream(data))
                        val responseLengthBytes = ByteArray(2)
                        stream.read(responseLengthBytes, 0, 2)
                        val length = stream.readUnsignedShort()
                        val type = stream.readUnsignedByte()
                        val code = stream.readUnsignedByte()
                        val knownService = when (type) {
                            0 -> code == 0 || code == 1 || code == 2 || code == 16
                            1 -> code in 0..3
                            16 -> code in 0..3 || code == 128 || code == 129
                            32 -> code in 0..3 || code == 16 || code == 128 || code == 129
                            48 -> code in 0..4 || code == 6 || code == 16 || code == 128 || code == 129
                            128 -> code == 0 || code == 1
                            129 -> code in 0..8
                            130 -> code in 0..2 || code == 16 || code in 32..34 || code == 48
                            131 -> code in 0..4
                            132 -> code in 0..8
                            else -> false
                        }
                        if (!knownService) {
                            errorMessage = "Unknown service id $type $code"
                            responseStatus = 7
                        }
                        if (responseStatus == 1) {
                            responseCode = when (stream.readUnsignedByte()) {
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
                            if (responseCode != 1) {
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(responseCode)
                                responseStatus = 10
                            }
                            if (length > 8) {
                                payload = ByteArray(length - 8)
                                stream.read(payload, 0, length - 8)
                            } else {
                                payload = null
                            }
                            stream.readByte()
                        } else {
                            payload = null
                            responseCode = 31
                        }
                    } else {
                        payload = null
                        responseCode = 31
                    }
                    // 0 means the tag byte was not in 0..8; in that case the store below is
                    // skipped and state keeps its value.
                    var infoType = 0
                    val infoValue: String?
                    if (responseStatus == 1) {
                        val infoStream = DataInputStream(ByteArrayInputStream(payload!!))
                        // Tag bytes 0..8 become infoType 1..9; for example, tag 2 gives 3.
                        when (infoStream.readByte().toInt()) {
                            0 -> infoType = 1
                            1 -> infoType = 2
                            2 -> infoType = 3
                            3 -> infoType = 4
                            4 -> infoType = 5
                            5 -> infoType = 6
                            6 -> infoType = 7
                            7 -> infoType = 8
                            8 -> infoType = 9
                        }
                        // One length byte, then that many bytes of text.
                        val valueLength = infoStream.readByte()
                        val valueBytes = ByteArray(valueLength.toInt())
                        infoStream.read(valueBytes, 0, valueLength.toInt())
                        // Decoded with the platform default charset, so the resulting string
                        // depends on the runtime's setting.
                        infoValue = String(valueBytes, Charset.defaultCharset())
                    } else {
                        infoValue = null
                    }
                    if (responseStatus == 1) {
                        // The value Bytes.ordinal returns for infoType picks the model field and
                        // the next state. Branches 0 to 5 store, in turn, the manufacturer name,
                        // model number, serial number, and hardware, firmware and software
                        // revisions, and set state 3 to 8. An infoType with no branch leaves state
                        // unchanged, so advance() acts on the same step again.
                        if (infoType != 0) {
                            when (Bytes.ordinal(infoType)) {
                                0 -> {
                                    model.manufacturerName = infoValue
                                    state = 3
                                }
                                1 -> {
                                    // modelNumber is read later by the ack branch and by advance()
                                    // to choose paths for specific models.
                                    model.modelNumber = infoValue
                                    state = 4
                                }
                                2 -> {
                                    model.serialNumber = infoValue
                                    state = 5
                                }
                                3 -> {
                                    model.hwRevision = infoValue
                                    state = 6
                                }
                                4 -> {
                                    model.fwRevision = infoValue
                                    state = 7
                                }
                                5 -> {
                                    model.swRevision = infoValue
                                    state = 8
                                }
                            }
                        }
                    } else {
                        setError(errorMessage, 7, responseCode)
                    }
                }
                // This branch parses the reply through InstaxAckResponse instead of by hand, then
                // uses the model number to choose between continuing to state 9 and stopping at
                // 11.
                3 -> {
                    val ackResponse = InstaxAckResponse(data)
                    if (ackResponse.status == 1 && ackResponse.resultCode == 1) {
                        val info = ackResponse.info
                        // When info is null, extraFuncInfo is set to null.
                        model.extraFuncInfo = info?.value
                        // "SP-4" and "FI019" always go on to state 9. Any other model goes on only
                        // if no model name is configured, if its number starts with the configured
                        // name (case-sensitive), or if it is exactly "BO-22"; otherwise the
                        // sequence stops at 11. Example: configured "SP" with model "SP-3" gives
                        // 9, and configured "XY" with a null model number gives 11.
                        if (model.modelNumber != "SP-4" && model.modelNumber != "FI019") {
                            val modelNumber = model.modelNumber
                            val configuredModel = modelName
                            if (configuredModel != null && (modelNumber == null || !modelNumber.startsWith(configuredModel, false))
                                && model.modelNumber != "BO-22"
                            ) {
                                state = 11
                            } else {
                                state = 9
                            }
                        } else {
                            state = 9
                        }
                    } else {
                        val errorCode = ackResponse.resultCode
                        // On failure this branch reports the ack's own message and result code
                        // with code 7, not values from the hand-parsed header.
                        setError(ackResponse.errorMessage as String?, 7, errorCode)
                    }
                }
                // This branch decodes a head type byte and a name; on success it always ends the
                // sequence by setting state 11.
                4 -> {
                    var responseStatus: Int
                    // Same re-validation and header parse as in the branches above.
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        responseStatus = 7
                    } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                        responseStatus = 1
                        errorMessage = null
                    } else {
                        responseStatus = 6
                    }
                    val responseCode: Int
                    val payload: ByteArray?
                    if (responseStatus == 1) {
                        val stream = DataInputStream(ByteArrayInputStream(data))
                        val responseLengthBytes = ByteArray(2)
                        stream.read(responseLengthBytes, 0, 2)
                        val length = stream.readUnsignedShort()
                        val type = stream.readUnsignedByte()
                        val code = stream.readUnsignedByte()
                        val knownService = when (type) {
                            0 -> code == 0 || code == 1 || code == 2 || code == 16
                            1 -> code in 0..3
                            16 -> code in 0..3 || code == 128 || code == 129
                            32 -> code in 0..3 || code == 16 || code == 128 || code == 129
                            48 -> code in 0..4 || code == 6 || code == 16 || code == 128 || code == 129
                            128 -> code == 0 || code == 1
                            129 -> code in 0..8
                            130 -> code in 0..2 || code == 16 || code in 32..34 || code == 48
                            131 -> code in 0..4
                            132 -> code in 0..8
                            else -> false
                        }
                        if (!knownService) {
                            errorMessage = "Unknown service id $type $code"
                            responseStatus = 7
                        }
                        if (responseStatus == 1) {
                            responseCode = when (stream.readUnsignedByte()) {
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
                            if (responseCode != 1) {
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(responseCode)
                                responseStatus = 10
                            }
                            if (length > 8) {
                                payload = ByteArray(length - 8)
                                stream.read(payload, 0, length - 8)
                            } else {
                                payload = null
                            }
                            stream.readByte()
                        } else {
                            payload = null
                            responseCode = 31
                        }
                    } else {
                        payload = null
                        responseCode = 31
                    }
                    val headType: Int
                    val headName: String?
                    if (responseStatus == 1) {
                        val headStream = DataInputStream(ByteArrayInputStream(payload!!))
                        // Head type bytes 0..3 become 1..4; any other byte gives 5, the same value
                        // used when parsing fails.
                        headType = when (headStream.readByte().toInt()) {
                            0 -> 1
                            1 -> 2
                            2 -> 3
                            3 -> 4
                            else -> 5
                        }
                        // One length byte, then that many name bytes, decoded with the default
                        // charset.
                        val nameLength = headStream.readByte()
                        val nameBytes = ByteArray(nameLength.toInt())
                        headStream.read(nameBytes, 0, nameLength.toInt())
                        headName = String(nameBytes, Charset.defaultCharset())
                    } else {
                        headName = null
                        headType = 5
                    }
                    if (responseStatus == 1) {
                        if (headType == 2) {
                            // Evaluated, but the result is not kept in the model
                            @Suppress("UNUSED_VARIABLE")
                            val isNonAdHeadName = !headName!!.startsWith("AD", false) && headName.length == 14
                        }
                        // State 11 is set whatever the head type or name turned out to be.
                        state = 11
                    } else {
                        // Errors in this branch are recorded with code 10, not the 7 used by the
                        // earlier branches.
                        setError(errorMessage, 10, responseCode)
                    }
                }
                // This branch reads one short from the payload, discards it, and moves state to
                // 10, the step labelled IDENTIFY_PRINTER_HEAD_TYPE.
                19 -> {
                    var responseStatus: Int
                    // Same re-validation and header parse as in the branches above.
                    if (data.size < 8) {
                        errorMessage = "Response packet size should be >= 8"
                        responseStatus = 7
                    } else if ((ArrayUtils.checksum(data) and 0xff) == 255) {
                        responseStatus = 1
                        errorMessage = null
                    } else {
                        responseStatus = 6
                    }
                    val responseCode: Int
                    val payload: ByteArray?
                    if (responseStatus == 1) {
                        val stream = DataInputStream(ByteArrayInputStream(data))
                        val responseLengthBytes = ByteArray(2)
                        stream.read(responseLengthBytes, 0, 2)
                        val length = stream.readUnsignedShort()
                        val type = stream.readUnsignedByte()
                        val code = stream.readUnsignedByte()
                        val knownService = when (type) {
                            0 -> code == 0 || code == 1 || code == 2 || code == 16
                            1 -> code in 0..3
                            16 -> code in 0..3 || code == 128 || code == 129
                            32 -> code in 0..3 || code == 16 || code == 128 || code == 129
                            48 -> code in 0..4 || code == 6 || code == 16 || code == 128 || code == 129
                            128 -> code == 0 || code == 1
                            129 -> code in 0..8
                            130 -> code in 0..2 || code == 16 || code in 32..34 || code == 48
                            131 -> code in 0..4
                            132 -> code in 0..8
                            else -> false
                        }
                        if (!knownService) {
                            errorMessage = "Unknown service id $type $code"
                            responseStatus = 7
                        }
                        if (responseStatus == 1) {
                            responseCode = when (stream.readUnsignedByte()) {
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
                            if (responseCode != 1) {
                                errorMessage = "Weldevik result code not ok " + InstaxNames.weldevikErrorName(responseCode)
                                responseStatus = 10
                            }
                            if (length > 8) {
                                payload = ByteArray(length - 8)
                                stream.read(payload, 0, length - 8)
                            } else {
                                payload = null
                            }
                            stream.readByte()
                        } else {
                            payload = null
                            responseCode = 31
                        }
                    } else {
                        payload = null
                        responseCode = 31
                    }
                    if (responseStatus == 1) {
                        // The value is read only to consume it; nothing from this payload is
                        // stored in model.
                        DataInputStream(ByteArrayInputStream(payload!!)).readShort()
                    }
                    if (responseStatus == 1) {
                        state = 10
                    } else {
                        setError(errorMessage, 10, responseCode)
                    }
                }
                else -> {
                    // Any other dispatch value means this task has no handler for the reply. The
                    // current state becomes a label for the error text; for example, state 3
                    // prints MODEL_NUMBER, and an unlisted state prints "null".
                    val stateName = when (state) {
                        1 -> "VERSION_INFO"
                        2 -> "MANUFACTURE_NAME"
                        3 -> "MODEL_NUMBER"
                        4 -> "SERIAL_NUMBER"
                        5 -> "HARDWARE_VERSION"
                        6 -> "FIRMWARE_VERSION"
                        7 -> "SOFTWARE_VERSION"
                        8 -> "IMAGE_SUPPORT_INFO"
                        9 -> "FW_PROGRAM_NUMBER"
                        10 -> "IDENTIFY_PRINTER_HEAD_TYPE"
                        11 -> "COMPLETED"
                        else -> "null"
                    }
                    // Reported as code 7 with detail 0; setError then moves state to 11.
                    setError("Current state: " + stateName + " received sid: " + InstaxNames.serviceName(serviceId), 7, 0)
                }
            }
        } else {
            // Header failures pass status itself as the error code: 7 for a short packet or
            // unknown service, 6 for a bad checksum, and 10 for a non-success result byte.
            setError(message, status, resultCode)
        }
        // Runs after each handled reply, success or error, so the next request or the completion
        // report follows every call to sendData.
        advance()
    }

    /**
     * Starts the sequence from step 1. errorCode 1 is the value that advance()'s completion branch
     * checks before attaching model to the session.
     */
    override fun logStart() {
        super.logStart()
        errorCode = 1
        state = 1
        advance()
    }

    /**
     * Acts on the value Bytes.ordinal returns for state. Branches 1 to 6 send TypedCommand(n, 0)
     * through sendCommand, 7 sends TypedCommand(1, 4), 8 and 0 send ServicePacket with 20 and 2, 9
     * decides by model number, and 10 completes the task. Any other value does nothing. It only
     * sends; the reply arrives later in sendData, which calls back here.
     */
    fun advance() {
        when (Bytes.ordinal(state)) {
            1 -> {
                sendCommand(1)
            }
            2 -> {
                sendCommand(2)
            }
            3 -> {
                sendCommand(3)
            }
            4 -> {
                sendCommand(4)
            }
            5 -> {
                sendCommand(5)
            }
            6 -> {
                sendCommand(6)
            }
            7 -> {
                listener.send(TypedCommand(1, 4))
            }
            8 -> {
                listener.send(ServicePacket(20))
            }
            9 -> {
                // Only model "SP-4" gets the extra no-argument TypedCommand. Other models set
                // state 11 and recurse once, because no request was sent and so no reply would
                // arrive to call advance() again.
                if (model.modelNumber == "SP-4") {
                    listener.send(TypedCommand())
                } else {
                    state = 11
                    advance()
                }
            }
            10 -> {
                // model is attached to the session only when no error was recorded; the listener
                // is told the outcome either way.
                if (errorCode == 1) {
                    (sizedBuffer.session as PrinterConnection).deviceInfo = model
                    AppLogger.logMessage("Data service initialized")
                }
                // Reports the inherited errorCode and errorDetail; within this class it is the
                // only call that signals completion to the listener.
                listener.onTaskCompleted(errorCode, errorDetail)
            }
            0 -> {
                listener.send(ServicePacket(2))
            }
            else -> {
            }
        }
    }

    /**
     * Sends a request whose second argument is always 0; advance() uses it for its branches 1 to
     * 6, passing the branch number as the type.
     */
    fun sendCommand(type: Int) {
        listener.send(TypedCommand(type, 0))
    }
}
