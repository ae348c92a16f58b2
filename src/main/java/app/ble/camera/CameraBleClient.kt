package app.ble.camera

import android.bluetooth.BluetoothGattCharacteristic
import app.prileza.BondingErrorMapper
import app.prileza.ServicePair
import app.retry.RetryPolicy
import app.scan.ScanManager
import com.evrerex.bluetooth.ble.BleCameraNotConnectedException
import com.evrerex.bluetooth.ble.BrokenDeviceBondingException
import com.evrerex.bluetooth.ble.DeviceBondedException
import com.github.davidmoten.rx3.RetryWhen
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.RxBleConnection
import com.polidea.rxandroidble3.exceptions.BleGattException
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import logging.AppLogger
import java.util.UUID
import java.util.concurrent.TimeUnit

class CameraBleClient(
    val component: ServicePair,
    val rxBleClient: RxBleClient
) {

    /**
     * Only GattCharacteristicMapper kind 0 sets this, once connect succeeds. The other methods
     * fail with BleCameraNotConnectedException while it is null.
     */
    var gatt: RxBleConnection? = null

    /**
     * Bonding state and the flags decide the result. A bonded device with connectionRequested
     * fails with DeviceBondedException. An unbonded device with permissionRequest and no
     * connectionRequested fails with BrokenDeviceBondingException. Every other case connects.
     */
    fun connect(macAddress: String, permissionRequest: Boolean, connectionRequested: Boolean, userInitiated: Boolean): Observable<Any> {
        val device = rxBleClient.getBleDevice(macAddress)
        // A device that is already connected or connecting is not connected again. The stream
        // completes at once with Unit.
        if (device.bluetoothDevice.address == macAddress && listOf(
                RxBleConnection.RxBleConnectionState.CONNECTED,
                RxBleConnection.RxBleConnectionState.CONNECTING
            ).contains(device.connectionState)
        ) {
            return Observable.just(Unit)
        }

        val pair = component
        val rxClient = pair.first
        val device2 = rxClient.getBleDevice(macAddress)
        // Bonded devices come from the same client as device2, so contains compares the same
        // kind of object.
        val contains = rxClient.bondedDevices.contains(device2)
        val requestedDevice: Observable<RxBleConnection>

        if (connectionRequested && contains) {
            requestedDevice = Observable.error(DeviceBondedException)
        } else {
            if (permissionRequest && !connectionRequested && !contains) {
                requestedDevice =
                    Observable.error(BrokenDeviceBondingException("Device bonding was removed from OS"))
            } else {
                // A user-initiated connection runs directly. Otherwise scanning stops first and
                // the connection attempt is chained onto a one-second timer.
                val connection: Observable<RxBleConnection> = if (userInitiated) {
                    device2.establishConnection(false)
                } else {
                    (pair.second as ScanManager).stopScan(true)
                    Observable.timer(1L, TimeUnit.SECONDS, Schedulers.computation())
                        .flatMap({ _: Long ->
                            // The same connection as a user-initiated one, tried again up to
                            // twice, 500 ms apart on the computation scheduler.
                            device2.establishConnection(false).toFlowable(BackpressureStrategy.LATEST)
                                .retryWhen(RetryWhen.delay(500L, TimeUnit.MILLISECONDS).maxRetries(2).scheduler(Schedulers.computation()).build())
                                .toObservable()
                        }, Integer.MAX_VALUE)
                        .onErrorResumeNext(BondingErrorMapper(permissionRequest, pair, contains) as Function<Throwable, Observable<RxBleConnection>>)
                }
                requestedDevice = connection
            }
        }
        // On success the connection is stored in gatt by GattCharacteristicMapper kind 0, which
        // later calls depend on; it is cleared when the connection ends.
        return requestedDevice
            .doFinally { gatt = null }
            .map(GattCharacteristicMapper(this, 0))
    }

    fun observeNotifications(uuidString: String, withDescriptorWrite: Boolean): Observable<Observable<ByteArray>> {
        val connection = gatt ?: return Observable.error(BleCameraNotConnectedException())

        val uuid = UUID.fromString(uuidString)
        AppLogger.log("Observing notifications for UUID $uuidString")
        when (withDescriptorWrite) {
            true -> {
                val services = connection.discoverServices()
                // The characteristic gets a notification descriptor before the stored connection
                // sets it up. That step throws if gatt is null by then.
                return services
                    .flatMap(UuidDescriptorMapper(uuid, 0) as Function<Any, Single<BluetoothGattCharacteristic>>)
                    .map(UuidDescriptorMapper(uuid, 1))
                    .flatMapObservable(GattCharacteristicMapper(this, 1) as Function<Any, Observable<Observable<ByteArray>>>)
            }
            false -> {
                val services = connection.discoverServices()
                // The characteristic is used as discovered, and no descriptor is attached.
                return services
                    .flatMap(UuidDescriptorMapper(uuid, 2) as Function<Any, Single<BluetoothGattCharacteristic>>)
                    .flatMapObservable { connection.setupNotification(it) }
            }
        }
    }

    fun readCharacteristic(uuid: String): Single<ByteArray> {
        val connection = gatt ?: return Single.error(BleCameraNotConnectedException())

        val characteristicUuid = UUID.fromString(uuid)
        val services = connection.discoverServices()
        // The read is bounded by 60 seconds and then tried once more after a GATT error.
        val devicePolicy = RetryPolicy.withRetry(
            services
                .flatMap(UuidDescriptorMapper(characteristicUuid, 2) as Function<Any, Single<BluetoothGattCharacteristic>>)
                .flatMap { connection.readCharacteristic(it) }
                .timeout(60L, TimeUnit.SECONDS)
        ) { it is BleGattException }
        return devicePolicy
    }

    fun writeCharacteristic(uuidString: String, bytes: ByteArray): Single<ByteArray> {
        val connection = gatt ?: return Single.error(BleCameraNotConnectedException())
        // Leave room for the 3-byte ATT header
        val singleWriteLimit = connection.mtu - 3
        // The comparison is strict. If the MTU is 23, the limit is 20, so 19 bytes go as one write
        // and 20 bytes first ask for a larger MTU.
        val single: Single<ByteArray> = if (bytes.size < singleWriteLimit) {
            val uuid = UUID.fromString(uuidString)
            val services = connection.discoverServices()
            val writeBytesOperation = services
                .flatMap(UuidDescriptorMapper(uuid, 2) as Function<Any, Single<BluetoothGattCharacteristic>>)
                .flatMap { connection.writeCharacteristic(it, bytes) }
            writeBytesOperation
        } else {
            // Payloads at or above the limit ask the camera for an MTU of 515, then are written
            // once under the MTU it grants.
            connection.requestMtu(515)
                .flatMap { connection.discoverServices() }
                .flatMap(UuidDescriptorMapper(UUID.fromString(uuidString), 2) as Function<Any, Single<BluetoothGattCharacteristic>>)
                .flatMap { connection.writeCharacteristic(it, bytes) }
        }
        // Both write paths share the same bound and retry policy.
        val chain = single.timeout(60L, TimeUnit.SECONDS)
        val recordTry = RetryPolicy.withRetry(chain) { it is BleGattException }
        return recordTry
    }
}
