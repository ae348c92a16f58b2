// Stand-in for rxandroidble3 (not served): a GATT operation that ended with an error status.
package com.polidea.rxandroidble3.exceptions;

import android.bluetooth.BluetoothGatt;

public class BleGattException extends BleException {

    private final int status;

    public BleGattException(BluetoothGatt gatt, int status, BleGattOperationType operationType) {
        super(operationType + " failed with status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
