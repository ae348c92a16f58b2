package bleclient

import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.UUID

/**
 * The app's Bluetooth client for short jobs such as geotagging: one shared connection per camera,
 * kept open between writes until shutdown closes them all.
 */
class BleClientImpl(private val rxBleClient: RxBleClient) {
    private val connections = HashMap<String, Observable<RxBleConnection>>()
    private val open = CompositeDisposable()

    /** Addresses and names of the bonded devices. */
    fun bondedDevices(): Map<String, String?> =
        rxBleClient.bondedDevices.associate { it.macAddress to it.name }

    fun writeCharacteristic(macAddress: String, characteristic: UUID, bytes: ByteArray): Completable =
        connection(macAddress)
            .firstOrError()
            .flatMap { it.writeCharacteristic(characteristic, bytes) }
            .ignoreElement()

    @Synchronized
    private fun connection(macAddress: String): Observable<RxBleConnection> =
        connections.getOrPut(macAddress) {
            rxBleClient.getBleDevice(macAddress).establishConnection(false)
                .doOnError { forget(macAddress) }
                .replay(1)
                .autoConnect(1) { open.add(it) }
        }

    @Synchronized
    private fun forget(macAddress: String) {
        connections.remove(macAddress)
    }

    /** Closes every open connection. */
    @Synchronized
    fun shutdown() {
        open.clear()
        connections.clear()
    }
}
