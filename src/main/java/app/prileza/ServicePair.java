package app.prileza;

import app.scan.ScanCallbacks;

import ble.RxBleClientCore;

/**
 * Fixed pairing of a BLE client with scan callbacks; neither is checked for null.
 */
public final class ServicePair {

    public ServicePair(RxBleClientCore action, ScanCallbacks listener) {
        this.first = action;
        this.second = listener;
    }

    public final RxBleClientCore first;
    public final ScanCallbacks second;
}
