/*
 * Builds the camera's BLE operations on a CameraBleClient: connecting, reading initial info and
 * Wi-Fi details, and writing an app id, a friendly name and the date and time. Each method returns
 * the Rx Single or Observable from gatt with mapping, logging or error handling attached, for the
 * caller to subscribe to. readWifiPassword zips three characteristic reads and decodes the third
 * with the caller's key through decrypt, which relies on trimTrailingZeros. The write methods pack
 * their payloads into byte arrays whose layouts are fixed by the code below.
 */
package app.ble.camera

import app.bluetooth3.ServiceLocator
import app.log.Logger
import app.log.log
import app.util2.logTrace
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.experimental.xor

class QualaraDeviceCommands(val gatt: CameraBleClient) : RequestFactory {
    /**
     * Resolved from ServiceLocator on first use, so constructing the object does not touch the
     * logger; tag is likewise computed lazily from the runtime class's simple name.
     */
    val logger: Logger by lazy { ServiceLocator.defaultProvider }
    val tag: String by lazy { javaClass.simpleName }

    /** Removes the trailing zero bytes of a ByteArray. */
    fun trimTrailingZeros(bytes: ByteArray): ByteArray {
        // Scans back from the last index to the last non-zero byte; e.g. [1, 0, 2, 0, 0] stops at
        // index 2 and copyOf(3) returns [1, 0, 2], while an empty or all-zero array leaves limit
        // at -1 and yields an empty array.
        var limit = bytes.size - 1
        while (limit >= 0 && bytes[limit] == 0x00.toByte()) limit--
        return bytes.copyOf(limit + 1)
    }

    /**
     * Returns gatt.connect's Observable unchanged, passing the address and both flags through with
     * false fixed as the second argument.
     */
    override fun createRequest(autoConnect: Boolean, macAddress: String, isFirstCameraConnect: Boolean): Observable<*> {
        logger.logTrace(tag, "connectToBluetoothDevice")
        return gatt.connect(macAddress, false, autoConnect, isFirstCameraConnect)
    }

    /**
     * Reads initial information from the characteristic and maps the data.
     *
     * @return the operation that reads and maps the data.
     */
    fun readInitialInfo(): Single<*> {
        logger.logTrace(tag, "readInitialInform")
        return gatt.readCharacteristic("00E9836E-C6CE-411C-82C4-B544AAEE8EB5")
            .map(ResponseMapper.BYTE_LIST_REVERSED)
    }

    /**
     * encryptionKey is used only by decrypt for the third read; the password and bssid
     * reads never see it.
     */
    fun readWifiPassword(encryptionKey: List<Byte>): Single<*> {
        // The password read is mapped first through BssidMapper(this, 2), then to a string, and is
        // logged on success; it has no error fallback, so a failed read fails the whole zip.
        val password = gatt
            .readCharacteristic("FBCE78F0-5B62-4C16-A5DB-D017BC4061A2")
            .map(BssidMapper(this, 2))
            .map(ResponseMapper.DEFAULT_STRING_FROM_BYTES)
            .doOnSuccess(WifiInfoLogger(this, 4))

        // Unlike the other two reads, the bssid read recovers from errors: onErrorResumeNext
        // replaces a failure with the Single that BssidMapper(this, 1) returns for that error.
        @Suppress("UNCHECKED_CAST")
        val bssid = gatt
            .readCharacteristic("46d6cb52-6513-4ba4-ac82-f4cc965d6f15")
            .map(BssidMapper(this, 0))
            .map(ResponseMapper.COLON_SEPARATED_HEX)
            .doOnSuccess(WifiInfoLogger(this, 0))
            .onErrorResumeNext { BssidMapper(this, 1).apply(it) as Single<String> }

        logger.logTrace(tag, "readWifiPass")
        // The raw bytes of the third read go through decrypt with the caller's key, so an empty
        // key or all-zero data gives an empty string rather than an error.
        val cameraFlow = gatt
            .readCharacteristic("5C87BA77-AD53-4EE8-8541-70AA6191EA8D")
            .map { decrypt(it, encryptionKey) }

        // Emits once all three reads succeed, combining password, bssid and decoded value through
        // BSSID_NOT_ZERO; the sources are subscribed in argument order, and any error not
        // recovered above fails the result.
        return Single.zip(
            password,
            bssid,
            cameraFlow,
            WifiStateFunctions.BSSID_NOT_ZERO,
        )
    }

    /** Decodes the Wi-Fi password read with the key that readInitialInfo read. */
    private fun decrypt(data: ByteArray, lastKnownKey: List<Byte>): String {
        // Trailing zeros are cut first, so the block count below comes from the trimmed length.
        val decryptedData = trimTrailingZeros(data)
        if (decryptedData.isEmpty() || lastKnownKey.isEmpty()) {
            return ""
        }
        // XOR every 4-byte block, reversed, with the key.
        var lastToken = ByteArray(0)
        // Only whole 4-byte blocks are used: 10 trimmed bytes give 2 blocks and the last 2 bytes
        // are dropped. Each block a0 a1 a2 a3 becomes a3 a2 a1 a0 and is XORed with key[0..3];
        // only the first four key bytes are ever used, and a key shorter than four bytes makes the
        // indexing throw.
        for (blockOffset in 0 until (decryptedData.size / 4)) {
            val offset = blockOffset * 4
            val block: Iterable<Byte> = decryptedData.slice(offset..offset + 3).reversed()
            lastToken += block.mapIndexed { index, byte -> lastKnownKey[index] xor byte }.toByteArray()
        }
        // Drop the first byte, strip the 0x00/0xFF padding and convert to String.
        return lastToken
            .drop(1)
            .filterNot { byte -> byte == 0x00.toByte() || byte == 0xFF.toByte() }
            .toByteArray()
            .toString(Charsets.UTF_8)
            .trim()
    }

    /**
     * Sends the UUID as 16 bytes in ByteBuffer's default big-endian order, most significant half
     * first, so 00112233-4455-6677-8899-aabbccddeeff goes out as 00 11 22 … ee ff; a malformed
     * appId throws from UUID.fromString before any write is built.
     */
    fun writeDlnaAppId(appId: String): Single<*> {
        logger.logTrace(tag, "writeDlna")
        val uuid = UUID.fromString(appId)
        val byteBuffer = ByteBuffer.wrap(ByteArray(16))
        byteBuffer.putLong(uuid.mostSignificantBits)
        byteBuffer.putLong(uuid.leastSignificantBits)
        val byteArray = byteBuffer.array()
        return gatt.writeCharacteristic("CE57D4DA-8AE0-4D8D-80EB-E92DE979FF85", byteArray)
    }

    @OptIn(ExperimentalStdlibApi::class)
    fun writeFriendlyName(friendlyName: String): Single<*> {
        // The 19-byte limit applies to the UTF-8 bytes, not characters, so a multi-byte character
        // counts more than once; with the terminator added, the payload is at most 20 bytes.
        val friendlyNameBytes = friendlyName.toByteArray()
        require(friendlyNameBytes.size <= 19) {
            "friendlyName must not be longer than 19 bytes but was ${friendlyNameBytes.size}"
        }
        val nameBytes = friendlyName.toByteArray()
        // the name is written zero-terminated
        val newByteArray = nameBytes.copyOf(nameBytes.size + 1)
        newByteArray[nameBytes.size] = 0
        val write = gatt.writeCharacteristic("94A79D03-85B0-44A2-889E-C19FBF394157", newByteArray)
        // The log line runs on subscription, before the write, and shows the name's bytes without
        // the terminator.
        return write
            .doOnSubscribe { logger.log(tag, "Writing device friendly name $friendlyName (${friendlyNameBytes.toHexString()})") }
            .doOnError(WifiInfoLogger(this, 5))
            .doOnSuccess(WifiInfoLogger(this, 6))
    }

    fun writeDateTime(instant: Instant, zone: ZoneId): Single<*> {
        // Date and time fields come from the instant in UTC whatever the zone; zone only supplies
        // the offset and the DST flag.
        val zdt = ZonedDateTime.ofInstant(instant, ZoneOffset.UTC)
        // The standard offset leaves out daylight saving, so a zone at UTC+1 still writes 60
        // minutes in summer and marks the extra hour through the DST flag; negative offsets stay
        // negative, e.g. UTC-5 gives -300 as a signed short.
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
        val write = gatt.writeCharacteristic("216EB580-9C4B-4660-BB37-105598310828", buf.array())
        // TimeInfoLogger is given the same buffer that is written and runs at subscription time.
        val responseList = write
            .doOnSubscribe(TimeInfoLogger(this, instant, zone, buf))
            .doOnSuccess(WifiInfoLogger(this, 7))
            .doOnError(WifiInfoLogger(this, 8))
        return responseList
    }
}
