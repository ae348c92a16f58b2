// Stand-in for rxandroidble3 (not served): a characteristic read or write ended with an error status.
package com.polidea.rxandroidble3.exceptions;

import android.bluetooth.BluetoothGatt;

public class BleGattCharacteristicException extends BleGattException {

    public BleGattCharacteristicException(BluetoothGatt gatt, int status, BleGattOperationType operationType) {
        super(gatt, status, operationType);
    }
}
