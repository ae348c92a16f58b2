package app.ble.camera

import Ad.y_2
import app.camera.connection.CameraFlowMapper
import app.camera.connection.ConnectionEventHandler
import app.log.Logger2
import app.util2.logTrace
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID

/**
 * Builds camera requests, each aimed at one GATT characteristic named by its UUID string.
 */
class QualaraDeviceCommands(val gatt: CameraBleClient) : RequestFactory {
    val log: Logger2 by lazy { Logger2() }
    val tag: String by lazy { javaClass.simpleName }

    /** Removes the trailing zero bytes of a ByteArray. */
    fun ByteArray.trimTrailingZeros(): ByteArray {
        // Scans back from the end, so only trailing zeros go: [0x00, 0x41, 0x00, 0x00] becomes
        // [0x00, 0x41], and an all-zero or empty array becomes empty.
        var limit = this.size - 1
        while (limit >= 0 && this[limit] == 0x00.toByte()) limit--
        return this.copyOf(limit + 1)
    }

    override fun connectToBluetoothDevice(autoConnect: Boolean, macAddress: String, isFirstCameraConnect: Boolean): Ad.n_2<*> {
        log.logTrace(tag, "connectToBluetoothDevice")
        // The second argument is always false here, whatever the caller passes; only autoConnect
        // and isFirstCameraConnect are forwarded.
        return gatt.connect(macAddress, false, autoConnect, isFirstCameraConnect)
    }

    /**
     * Reads initial information from the characteristic and maps the data.
     *
     * @return the operation that reads and maps the data.
     */
    fun readInitialInfo(): y_2<*> {
        log.logTrace(tag, "readInitialInform")
        return gatt.readCharacteristic("00E9836E-C6CE-411C-82C4-B544AAEE8EB5")
            .h(ResponseMapper.BYTE_LIST_REVERSED)
    }

    /**
     * encryptionKey is used only by CameraFlowMapper for the third read; the password and bssid
     * reads never see it.
     */
    fun readWifiPassword(encryptionKey: List<Byte>): y_2<*> {
        val password = Nd.f_2(
            gatt
                .readCharacteristic("FBCE78F0-5B62-4C16-A5DB-D017BC4061A2")
                .h(CharacteristicMapper(this, 2))
                .h(ResponseMapper.DEFAULT_STRING_FROM_BYTES),
            CharacteristicCallback(this, 4),
            2,
        )

        val bssid = Nd.h_2(
            Nd.f_2(
                gatt
                    .readCharacteristic("46d6cb52-6513-4ba4-ac82-f4cc965d6f15")
                    .h(CharacteristicMapper(this, 0))
                    .h(ResponseMapper.COLON_SEPARATED_HEX),
                CharacteristicCallback(this, 0),
                2,
            ),
            CharacteristicMapper(this, 1),
            2,
        )

        log.logTrace(tag, "readWifiPass")
        val cameraFlow = gatt
            .readCharacteristic("5C87BA77-AD53-4EE8-8541-70AA6191EA8D")
            .h(CameraFlowMapper(25, this, encryptionKey))

        return y_2.u(
            password,
            bssid,
            cameraFlow,
            WifiStateFunctions.BSSID_NOT_ZERO,
        )
    }

    fun writeDlnaAppId(appId: String): y_2<*> {
        log.logTrace(tag, "writeDlna")
        val uuid = UUID.fromString(appId)
        // ByteBuffer is big-endian by default, so the 16 bytes follow the UUID's text order:
        // "00112233-4455-6677-8899-aabbccddeeff" becomes 00 11 22 … ff. A malformed appId makes
        // UUID.fromString throw IllegalArgumentException.
        val byteBuffer = ByteBuffer.wrap(ByteArray(16))
        byteBuffer.putLong(uuid.mostSignificantBits)
        byteBuffer.putLong(uuid.leastSignificantBits)
        val byteArray = byteBuffer.array()
        return gatt.writeCharacteristic("CE57D4DA-8AE0-4D8D-80EB-E92DE979FF85", byteArray)
    }

    fun writeFriendlyName(friendlyName: String): y_2<*> {
        val friendlyNameBytes = friendlyName.toByteArray()
        // The limit counts UTF-8 bytes, not characters, so "ü" uses 2 of the 19. With the
        // terminator the write is at most 20 bytes. A longer name throws IllegalArgumentException
        // before anything is sent.
        require(friendlyNameBytes.size <= 19) {
            "friendlyName must not be longer than 19 bytes but was ${friendlyNameBytes.size}"
        }
        val nameBytes = friendlyName.toByteArray()
        // the name is written zero-terminated
        val newByteArray = nameBytes.copyOf(nameBytes.size + 1)
        newByteArray[nameBytes.size] = 0
        val write = gatt.writeCharacteristic("94A79D03-85B0-44A2-889E-C19FBF394157", newByteArray)
        return Nd.f_2(
            Nd.f_2(
                Nd.f_2(write, ConnectionEventHandler(this, friendlyName, friendlyNameBytes, 3), 1),
                CharacteristicCallback(this, 5),
                0,
            ),
            CharacteristicCallback(this, 6),
            2,
        )
    }

    fun writeDateTime(instant: Instant, zone: ZoneId): y_2<*> {
        // The date and time fields come from UTC, not from zone; the zone contributes only the
        // offset and the DST flag.
        val zdt = ZonedDateTime.ofInstant(instant, ZoneOffset.UTC)
        // This is the standard offset, so DST never changes it; DST goes in its own flag. Integer
        // division truncates: +3600 s is sent as 60, −12600 s as −210.
        val utcOffsetInSeconds = zone
            .rules
            .getStandardOffset(instant)
            .totalSeconds
        val isDst = zone
            .rules
            .isDaylightSavings(instant)
        // UTC date and time, standard offset in minutes and the DST flag, little endian
        val buf = ByteBuffer
            .wrap(ByteArray(10))
            .order(ByteOrder.LITTLE_ENDIAN)
            .putShort(zdt.year.toShort())
            .put(zdt.monthValue.toByte())
            .put(zdt.dayOfMonth.toByte())
            .put(zdt.hour.toByte())
            .put(zdt.minute.toByte())
            .put(zdt.second.toByte())
            .putShort((utcOffsetInSeconds / 60).toShort())
            .put((if (isDst) 1 else 0).toByte())
        // The fields fill the 10 bytes exactly (2+1+1+1+1+1+2+1). A new field needs a larger
        // array, or put throws BufferOverflowException.
        val write = gatt.writeCharacteristic("216EB580-9C4B-4660-BB37-105598310828", buf.array())
        val responseList = Nd.f_2(
            Nd.f_2(
                Nd.f_2(write, DateTimeCallback(this, instant, zone, buf), 1),
                CharacteristicCallback(this, 7),
                2,
            ),
            CharacteristicCallback(this, 8),
            0,
        )
        return responseList
    }
}
