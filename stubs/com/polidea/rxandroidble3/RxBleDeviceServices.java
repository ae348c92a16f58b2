// Stand-in for rxandroidble3's RxBleDeviceServices, which no registry serves: the services a
// connection discovered, searched for a characteristic by its UUID.
package com.polidea.rxandroidble3;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.polidea.rxandroidble3.exceptions.BleCharacteristicNotFoundException;

import java.util.List;
import java.util.UUID;

import io.reactivex.rxjava3.core.Single;

public final class RxBleDeviceServices {
    private final List<BluetoothGattService> services;

    RxBleDeviceServices(List<BluetoothGattService> services) {
        this.services = services;
    }

    /** The first characteristic with this UUID; fails with BleCharacteristicNotFoundException. */
    public Single<BluetoothGattCharacteristic> getCharacteristic(UUID characteristicUuid) {
        return Single.fromCallable(() -> {
            for (BluetoothGattService service : services) {
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
                if (characteristic != null) return characteristic;
            }
            throw new BleCharacteristicNotFoundException(characteristicUuid);
        });
    }
}
