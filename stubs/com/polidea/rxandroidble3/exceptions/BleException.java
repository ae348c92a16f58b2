// Stand-in for rxandroidble3 (not served): the base of the Bluetooth LE errors the app's
// connection code throws and tells apart.
package com.polidea.rxandroidble3.exceptions;

public class BleException extends RuntimeException {

    public BleException() {
        super();
    }

    public BleException(String message) {
        super(message);
    }

    public BleException(String message, Throwable cause) {
        super(message, cause);
    }
}
