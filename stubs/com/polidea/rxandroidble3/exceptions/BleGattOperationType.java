// Stand-in for rxandroidble3 (not served): which GATT operation a GATT error came from.
package com.polidea.rxandroidble3.exceptions;

public enum BleGattOperationType {
    CONNECTION_STATE,
    SERVICE_DISCOVERY,
    CHARACTERISTIC_READ,
    CHARACTERISTIC_WRITE,
    DESCRIPTOR_WRITE,
    ON_MTU_CHANGED,
}
