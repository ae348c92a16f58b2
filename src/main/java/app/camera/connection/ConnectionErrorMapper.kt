/*
 * Implements six RxJava Function variants in one class, chosen by the integer kind, and the
 * companion holds one shared instance per kind. Input and output are untyped, so each branch casts
 * its argument, and pairing an instance with the wrong input type fails with ClassCastException.
 * Kinds 0 and 3 turn errors into failing Singles, kind 1 always throws, kind 2 encrypts Wi-Fi
 * credentials, kind 4 reads settings from a SettingsViewModel, and any other kind maps a
 * repository's media ids.
 */
package app.camera.connection

import app.camera.state.WifiCredentials
import app.media3.MediaObjectRepository
import app.security.Crypto13
import com.evrerex.bluetooth.ble.BluetoothCameraNotFound
import com.evrerex.bluetooth.ble.BluetoothCharacteristicException
import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlin.time.Duration.Companion.seconds

class ConnectionErrorMapper(
    private val kind: Int,
): Function<Any, Any> {
    override fun apply(t: Any): Any =
        when (kind) {
            0 -> {
                val e = t as Throwable
                // Only a missing characteristic is rewrapped, keeping its UUID. Any other
                // throwable is passed through unchanged inside Single.error.
                if (e is BleCharacteristicNotFoundException) {
                    val characteristicUUID = e.characteristicUUID
                    Single.error<Any>(BluetoothCharacteristicException(characteristicUUID))
                } else {
                    Single.error<Any>(e)
                }
            }
            1 -> {
                // The input is ignored, and every call throws with a fixed 39-second duration.
                throw BluetoothCameraNotFound(39L.seconds)
            }
            2 -> {
                val wifiCredentials = t as WifiCredentials
                val ssid = wifiCredentials.ssid
                val crypto = Crypto13(13)
                val key = wifiCredentials.key
                // The SSID is passed together with the key to the keystore encryption, and only
                // the key field of the returned copy changes.
                wifiCredentials.copy(
                    key = crypto.encryptWithKeystore(key, ssid)
                )
            }
            3 -> {
                val e = t as Throwable
                if (e is BleCharacteristicNotFoundException) {
                    val characteristicUUID = e.characteristicUUID
                    Single.error<Any>(BluetoothCharacteristicException(characteristicUUID))
                } else {
                    Single.error<Any>(e)
                }
            }
            4 -> {
                (t as SettingsViewModel).settings
            }
            else -> {
                // Kind 5 and any other unlisted kind land here.
                val mediaObjectRepository = t as MediaObjectRepository
                mediaObjectRepository.allMediaObjectIds
                    .map(MediaIdsMapper(mediaObjectRepository, 0))
            }
        }

    companion object {
        val INSTANCE = ConnectionErrorMapper(0)
        val INSTANCE_1 = ConnectionErrorMapper(1)
        val INSTANCE_2 = ConnectionErrorMapper(2)
        val INSTANCE_3 = ConnectionErrorMapper(3)
        val INSTANCE_4 = ConnectionErrorMapper(4)
        val INSTANCE_5 = ConnectionErrorMapper(5)
    }
}
