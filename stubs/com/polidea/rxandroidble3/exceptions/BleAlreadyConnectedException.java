// Stand-in for rxandroidble3 (not served): a connection was asked for a device that is already
// connected.
package com.polidea.rxandroidble3.exceptions;

public class BleAlreadyConnectedException extends BleException {

    public BleAlreadyConnectedException(String message) {
        super(message);
    }
}
