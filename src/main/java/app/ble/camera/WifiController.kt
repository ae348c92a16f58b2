/*
 * Drives the camera's WiFi over BLE: it connects, switches WiFi on or off, watches WiFi state
 * notifications and reads the frequency band, each as an Rx source with logging hooks attached.
 * The helper loggers read this class's logger and tag lazies, and each UUID string selects the
 * characteristic for one operation.
 */
package app.ble.camera

import app.bluetooth3.ServiceLocator
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class WifiController(@JvmField val device: CameraBleClient) :
    RequestFactory {

    /**
     * Resolved on first access and then cached; consumers cast it to Logger.
     */
    @JvmField
    val logger: Lazy<Any> = lazy { ServiceLocator.defaultProvider }

    @JvmField
    val tag: Lazy<Any> = lazy { javaClass.simpleName }

    override fun createRequest(
        automaticallyReconnect: Boolean,
        macAddress: String,
        autoConnect: Boolean
    ): Observable<*> {
        // StateLogger runs at subscription time, once per subscriber.
        return device.connect(macAddress, true, automaticallyReconnect, autoConnect)
            .doOnSubscribe(StateLogger(this, 0))
    }

    /**
     * Writes one byte, 1 to enable and 0 to disable; WifiSwitchLogger ids 0, 1 and 2 log
     * subscription, success and error.
     */
    fun setWifiEnabled(enabled: Boolean): Single<ByteArray>
    {
        return device.writeCharacteristic(
            "00000106-DB4C-4549-4341-43414D455241",
            ByteArray(1) { if (enabled) 1 else 0 }
        )
            .doOnSubscribe(WifiSwitchLogger(this, enabled, 0))
            .doOnSuccess(WifiSwitchLogger(this, enabled, 1))
            .doOnError(WifiSwitchLogger(this, enabled, 2))
    }

    fun observeWifiState(): Observable<Any> {

        // Each notification Observable is flattened by the identity mapper, then every byte array
        // is parsed by StateParser and logged.
        return device.observeNotifications(
            "00000107-DB4C-4549-4341-43414D455241",
            false
        )
            .flatMap(ResponseMapper.BLE_RESPONSE_IDENTITY)
            .map(ResponseMapper.BLE_RESPONSE_BYTES)
            .doOnNext(StateLogger(this, 4))
    }

    fun observeWifiFrequency(): Single<Any>
    {
        // Reads the frequency once and maps it to its band
        return device.readCharacteristic("00000104-DB4C-4549-4341-43414D455241")
            .doOnSubscribe(StateLogger(this, 11))
            .map(ResponseMapper.WIFI_FREQUENCY_FROM_BYTES)
            .map(ResponseMapper.FREQUENCY_TO_BAND)
            .doOnSuccess(StateLogger(this, 12))
    }
}
