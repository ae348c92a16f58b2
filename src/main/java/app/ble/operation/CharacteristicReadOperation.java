/*
 * Reads one GATT characteristic as a queued BLE operation. The base class is given the
 * CHARACTERISTIC_READ type, startOperation issues the platform read, and awaitResponse builds the
 * Single that carries the matching read result. The characteristic is fixed at construction and is
 * used both to start the read and to pick out its response.
 */
package app.ble.operation;

import Ad.Single;

import Md.Flowable;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble2.MappingFunction;

import java.util.concurrent.TimeUnit;

import com.polidea.rxandroidble3.exceptions.BleGattOperationType;

import pd.BaseOperation;

import q0.UuidValueHolder;

import rd.ClientProvider;

import w.CharacteristicUuidFilter;

public final class CharacteristicReadOperation extends BaseOperation {
    public final BluetoothGattCharacteristic characteristic;

    public CharacteristicReadOperation(ClientProvider clientProvider, BluetoothGatt bluetoothGatt,
                                       OperationConfig operationConfig,
                                       BluetoothGattCharacteristic characteristic) {
        super(bluetoothGatt, clientProvider, BleGattOperationType.CHARACTERISTIC_READ, operationConfig);
        this.characteristic = characteristic;
    }

    @Override
    public final Single awaitResponse(ClientProvider rxBleClientProvider) {
        // Listens on the client's characteristic-read output and passes each event through a
        // zero-length delay on callbackScheduler. It keeps only events accepted by a
        // CharacteristicUuidFilter built from this characteristic's UUID, so callbacks for other
        // characteristics do not complete this read. The kept result is then mapped with
        // MappingFunction(10).
        Single readResponseData = new Flowable(
                rxBleClientProvider.observe(rxBleClientProvider.characteristicReadOutput)
                        .delay(0L, TimeUnit.SECONDS, rxBleClientProvider.callbackScheduler)
                        .filter(new CharacteristicUuidFilter(this.characteristic.getUuid())),
                1)
                .map(new MappingFunction(10));

        return readResponseData;
    }

    public final boolean startOperation(BluetoothGatt bluetoothGatt) {
        // Returns false when the platform cannot start the read; nothing else is sent in that
        // case.
        return bluetoothGatt.readCharacteristic(this.characteristic);
    }

    public final String toString() {
        // The UuidValueHolder gets null for its bytes, since a read has no payload to show.
        return "CharacteristicReadOperation{" + sd.OperationFormatter.formatGatt(this.bluetoothGatt) + ", " + "characteristic=" + new UuidValueHolder(21, this.characteristic.getUuid(), null) + '}';
    }
}
