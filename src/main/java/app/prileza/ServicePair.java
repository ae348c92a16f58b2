/*
 * Immutable pairing of an RxBleClient with ScanCallbacks, exposed as the fields first and second.
 */
package app.prileza;

import app.scan.ScanCallbacks;

import com.polidea.rxandroidble3.RxBleClient;

public final class ServicePair {

    public ServicePair(RxBleClient action, ScanCallbacks listener) {
        this.first = action;
        this.second = listener;
    }

    public final RxBleClient first;
    public final ScanCallbacks second;
}
