// Stand-in for rxandroidble3 (not served): the GATT callback for an operation did not come in time.
package com.polidea.rxandroidble3.exceptions;

import android.bluetooth.BluetoothGatt;

public class BleGattCallbackTimeoutException extends BleGattException {

    public BleGattCallbackTimeoutException(BluetoothGatt gatt, int status, BleGattOperationType operationType) {
        super(gatt, status, operationType);
    }
}
