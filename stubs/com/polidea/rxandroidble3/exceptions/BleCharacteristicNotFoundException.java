// Stand-in for rxandroidble3 (not served): the connected device has no characteristic with the
// asked UUID.
package com.polidea.rxandroidble3.exceptions;

import java.util.UUID;

public class BleCharacteristicNotFoundException extends BleException {

    public BleCharacteristicNotFoundException(UUID characteristicUuid) {
        super("Characteristic not found with UUID " + characteristicUuid);
    }
}
