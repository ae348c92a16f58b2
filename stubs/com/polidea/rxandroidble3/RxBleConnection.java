// Stand-in for rxandroidble3's RxBleConnection, which no registry serves: an open GATT connection
// whose reads, writes, descriptor writes and MTU requests are answered by the device's callbacks,
// and whose notifications arrive through onCharacteristicChanged.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.polidea.rxandroidble3.exceptions.BleGattCharacteristicException;
import com.polidea.rxandroidble3.exceptions.BleGattException;
import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.subjects.PublishSubject;

public final class RxBleConnection {
    /** The client characteristic configuration descriptor that switches notifications on. */
    static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public enum RxBleConnectionState { CONNECTING, CONNECTED, DISCONNECTED, DISCONNECTING }

    BluetoothGatt gatt;
    private volatile int mtu = 23;
    private final Map<String, SingleEmitter<Object>> pending = new HashMap<>();
    private final Map<UUID, PublishSubject<byte[]>> notifications = new ConcurrentHashMap<>();

    RxBleConnection() {
    }

    /** The services found when the connection was made. */
    public Single<RxBleDeviceServices> discoverServices() {
        return Single.fromCallable(() -> new RxBleDeviceServices(gatt.getServices()));
    }

    /** Writes bytes to the first characteristic with this UUID among the discovered services. */
    public Single<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
        return discoverServices()
                .flatMap(services -> services.getCharacteristic(characteristicUuid))
                .flatMap(characteristic -> writeCharacteristic(characteristic, data));
    }

    public Single<byte[]> writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] data) {
        return this.<byte[]>operation("write " + characteristic.getUuid(), () -> {
            characteristic.setValue(data);
            return gatt.writeCharacteristic(characteristic);
        }, BleGattOperationType.CHARACTERISTIC_WRITE);
    }

    public Single<byte[]> readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return this.<byte[]>operation("read " + characteristic.getUuid(),
                () -> gatt.readCharacteristic(characteristic), BleGattOperationType.CHARACTERISTIC_READ);
    }

    /**
     * Switches notifications on (locally and through the characteristic's configuration descriptor)
     * and emits one observable of the notified values; unsubscribing switches them off.
     */
    public Observable<Observable<byte[]>> setupNotification(BluetoothGattCharacteristic characteristic) {
        return Observable.defer(() -> {
            UUID uuid = characteristic.getUuid();
            BluetoothGattDescriptor configuration = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // A missing configuration descriptor fails with a plain BleGattException here, where
            // the library throws BleCannotSetCharacteristicNotificationException.
            if (configuration == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                return Observable.error(new BleGattException(gatt, -1, BleGattOperationType.DESCRIPTOR_WRITE));
            }
            PublishSubject<byte[]> values = PublishSubject.create();
            // A second setup for the same UUID replaces the first subject here, where the library
            // shares one notification among its subscribers.
            notifications.put(uuid, values);
            return this.<Object>operation("descriptor " + uuid, () -> {
                configuration.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                return gatt.writeDescriptor(configuration);
            }, BleGattOperationType.DESCRIPTOR_WRITE)
                    .toObservable()
                    .map(written -> (Observable<byte[]>) values)
                    .concatWith(Observable.never())
                    .doFinally(() -> {
                        // Unsubscribing here does not write the disable value to the descriptor,
                        // which the library does.
                        notifications.remove(uuid);
                        gatt.setCharacteristicNotification(characteristic, false);
                    });
        });
    }

    /** Asks the device for a larger MTU; emits the MTU the device grants. */
    public Single<Integer> requestMtu(int requestedMtu) {
        return this.<Integer>operation("mtu", () -> gatt.requestMtu(requestedMtu), BleGattOperationType.ON_MTU_CHANGED);
    }

    public int getMtu() {
        return mtu;
    }

    /**
     * Operations are not queued here: each starts at once, and a second operation with the same
     * key replaces the first one's emitter, so the first never completes. The library runs GATT
     * operations one at a time. There is no timeout here either, where the library fails with
     * BleGattCallbackTimeoutException.
     */
    @SuppressWarnings("unchecked")
    private <T> Single<T> operation(String key, Callable<Boolean> start, BleGattOperationType type) {
        return Single.create(emitter -> {
            synchronized (this) {
                pending.put(key, (SingleEmitter<Object>) (SingleEmitter<?>) emitter);
            }
            if (!start.call()) {
                synchronized (this) {
                    pending.remove(key);
                }
                emitter.tryOnError(error(-1, type));
            }
        });
    }

    private BleGattException error(int status, BleGattOperationType type) {
        return type == BleGattOperationType.CHARACTERISTIC_READ || type == BleGattOperationType.CHARACTERISTIC_WRITE
                ? new BleGattCharacteristicException(gatt, status, type)
                : new BleGattException(gatt, status, type);
    }

    private void answer(String key, Object value, int status, BleGattOperationType type) {
        SingleEmitter<Object> emitter;
        synchronized (this) {
            emitter = pending.remove(key);
        }
        if (emitter == null) return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            emitter.onSuccess(value);
        } else {
            emitter.tryOnError(error(status, type));
        }
    }

    void onWritten(BluetoothGattCharacteristic characteristic, int status) {
        answer("write " + characteristic.getUuid(), characteristic.getValue(), status, BleGattOperationType.CHARACTERISTIC_WRITE);
    }

    void onRead(BluetoothGattCharacteristic characteristic, int status) {
        answer("read " + characteristic.getUuid(), characteristic.getValue(), status, BleGattOperationType.CHARACTERISTIC_READ);
    }

    void onDescriptorWritten(BluetoothGattDescriptor descriptor, int status) {
        answer("descriptor " + descriptor.getCharacteristic().getUuid(), descriptor, status, BleGattOperationType.DESCRIPTOR_WRITE);
    }

    void onMtuChanged(int newMtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) mtu = newMtu;
        answer("mtu", newMtu, status, BleGattOperationType.ON_MTU_CHANGED);
    }

    void onChanged(BluetoothGattCharacteristic characteristic) {
        PublishSubject<byte[]> values = notifications.get(characteristic.getUuid());
        if (values != null) values.onNext(characteristic.getValue());
    }
}
