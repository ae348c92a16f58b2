/*
 * Defines a BleException subclass whose only constructor forwards a message string to its
 * superclass.
 */
package com.polidea.rxandroidble3.exceptions;

public class BleConflictingNotificationAlreadySetException extends BleException {

    public BleConflictingNotificationAlreadySetException(String message) {
        super(message);
    }
}
