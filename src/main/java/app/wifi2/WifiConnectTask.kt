/*
 * Runs one Wi-Fi join attempt each time the Completable built from it is subscribed. It fails at
 * once if Wi-Fi is off, drops any earlier callback on the manager, and decrypts the stored
 * password. It then builds a specifier-based request and registers a callback whose handler
 * receives the emitter. Exceptions thrown here during parsing or decryption reach the subscriber
 * as errors, because Completable.create routes them to onError.
 */
package app.wifi2

import android.net.MacAddress
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import app.common2.ConnectionEventHandler
import app.sdk.QualaraSettings
import com.evrerex.connection.wifi.WifiIsOffException
import events.NetworkEvents
import logging.AppLogger
import net.melsatia.NetworkCallbackAdapter
import text.StringFormatter
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe
import java.security.KeyStore
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import kotlin.time.Duration

class WifiConnectTask(val manager: WifiNetworkManager, val ssid: String, val encryptedPW: String, val bssid: String?, val security: WifiSecurity, val timeout: Duration
) : CompletableOnSubscribe {

    override fun subscribe(callback: CompletableEmitter) {
        if (!manager.wifiManager.isWifiEnabled) {
            callback.onError(WifiIsOffException)
            return
        }

        // The manager holds only one callback, so the previous one is unregistered before this one
        // replaces it; disconnect also resets state to Disconnected.
        if (manager.networkCallback != null) {
            manager.disconnect()
        }

        val specifierBuilder = WifiNetworkSpecifier.Builder()
                .setSsid(ssid)

        val cipher = Cipher.getInstance("AES/GCM/NoPadding")

        // The stored password is "<base64 IV>]<base64 ciphertext>", encrypted with the keystore key stored under the SSID
        val parts = encryptedPW.split("]")
        if (parts.size != 2) {
            throw IllegalArgumentException("The provided data is invalid. It should include both an initialization vector (IV) and the encoded string, separated by ']'.")
        }
        val iv = Base64.getDecoder().decode(parts[0])
        val spec = GCMParameterSpec(128, iv)
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        var address: MacAddress? = null
        // AndroidKeyStore must be loaded, with no stream, before any entry can be read.
        keyStore.load(null)
        val entry = keyStore.getEntry(ssid, null)
        // Throws if no entry exists under this SSID or if the entry is not a secret key.
        val secretKey = (entry as KeyStore.SecretKeyEntry).secretKey
        cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
        // GCM checks the authentication tag here, so a wrong key or altered data throws instead of
        // producing a password.
        val decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(parts[1]))
        val decrypted = String(decryptedBytes, Charsets.UTF_8)

        // SAE networks take the passphrase as WPA3, and every other security type gets WPA2.
        if (security is WifiSecurity.SAE) {
            specifierBuilder.setWpa3Passphrase(decrypted)
        } else {
            specifierBuilder.setWpa2Passphrase(decrypted)
        }

        // 17 characters is the length of a colon-separated six-byte MAC, and an all-zero address
        // is treated as absent.
        if (!bssid.isNullOrEmpty() && bssid.length == 17 && bssid != "00:00:00:00:00:00") {
            try {
                address = MacAddress.fromString(bssid)
            } catch (iaE: IllegalArgumentException) {
                AppLogger.error(iaE, StringFormatter.concat("Failed parsing MAC address from BSSID ", bssid, " despite having checked validity beforehand"))
            }
        } else {
            AppLogger.info(StringFormatter.concat("Not using invalid BSSID \"", bssid, "\""))
        }

        if (address != null) {
            specifierBuilder.setBssid(address)
        }

        val specifier = specifierBuilder.build()

        // Removing the internet capability lets a Wi-Fi network that has no internet access
        // satisfy the request.
        val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier)
                .build()

        val events = ConnectionEventHandler(callback, manager, ssid, bssid)

        val camera = NetworkEvents(manager.versionUtils, events)

        manager.networkCallback = if (QualaraSettings.isAtLeastS) {
            CameraNetworkCallback(camera)
        } else {
            NetworkCallbackAdapter(4, camera)
        }

        AppLogger.info("Register network callback for ssid=$ssid")

        // Set before requestNetwork so that state already reads Connecting when callbacks arrive.
        manager.state = ConnectingState(ssid)

        manager.connectivityManager?.requestNetwork(request, manager.networkCallback!!, timeout.inWholeMilliseconds.toInt())
    }
}
