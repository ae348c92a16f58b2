// Stand-in for rxandroidble3's RxBleConnection, which no registry serves: an open GATT connection
// whose characteristic writes are answered by the device's onCharacteristicWrite callback.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException;
import com.polidea.rxandroidble3.exceptions.BleGattCharacteristicException;
import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import java.util.UUID;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

public final class RxBleConnection {
    BluetoothGatt gatt;
    private SingleEmitter<byte[]> pendingWrite;
    private UUID pendingUuid;

    RxBleConnection() {
    }

    /** Writes bytes to the first characteristic with this UUID among the discovered services. */
    public Single<byte[]> writeCharacteristic(UUID characteristicUuid, byte[] data) {
        return Single.create(emitter -> {
            BluetoothGattCharacteristic characteristic = find(characteristicUuid);
            if (characteristic == null) {
                emitter.onError(new BleCharacteristicNotFoundException(characteristicUuid));
                return;
            }
            synchronized (this) {
                pendingWrite = emitter;
                pendingUuid = characteristicUuid;
            }
            characteristic.setValue(data);
            if (!gatt.writeCharacteristic(characteristic)) {
                emitter.tryOnError(new BleGattCharacteristicException(gatt, -1, BleGattOperationType.CHARACTERISTIC_WRITE));
            }
        });
    }

    private BluetoothGattCharacteristic find(UUID uuid) {
        for (BluetoothGattService service : gatt.getServices()) {
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic != null) return characteristic;
        }
        return null;
    }

    void onWritten(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        SingleEmitter<byte[]> emitter;
        synchronized (this) {
            if (pendingWrite == null || !characteristic.getUuid().equals(pendingUuid)) return;
            emitter = pendingWrite;
            pendingWrite = null;
        }
        if (status == BluetoothGatt.GATT_SUCCESS) {
            emitter.onSuccess(characteristic.getValue());
        } else {
            emitter.tryOnError(new BleGattCharacteristicException(gatt, status, BleGattOperationType.CHARACTERISTIC_WRITE));
        }
    }
}
