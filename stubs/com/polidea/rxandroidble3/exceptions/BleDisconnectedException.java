// Stand-in for rxandroidble3 (not served): the connection to a device ended, with the GATT status
// it ended with (-1 when the status is not known).
package com.polidea.rxandroidble3.exceptions;

public class BleDisconnectedException extends BleException {

    public static final int UNKNOWN_STATUS = -1;

    private final int state;

    public BleDisconnectedException(String bluetoothDeviceAddress, int state) {
        super("Disconnected from " + bluetoothDeviceAddress + " with status " + state);
        this.state = state;
    }

    public BleDisconnectedException(String bluetoothDeviceAddress, Throwable cause) {
        super("Disconnected from " + bluetoothDeviceAddress, cause);
        this.state = UNKNOWN_STATUS;
    }

    public int getState() {
        return state;
    }
}
