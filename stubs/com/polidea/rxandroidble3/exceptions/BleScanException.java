// Stand-in for rxandroidble3 (not served): a scan that could not start or failed, with the reason
// codes the app's callers name and log.
package com.polidea.rxandroidble3.exceptions;

public class BleScanException extends BleException {

    public static final int BLUETOOTH_CANNOT_START = 0;
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int LOCATION_PERMISSION_MISSING = 3;
    public static final int LOCATION_SERVICES_DISABLED = 4;

    private final int reason;

    public BleScanException(int reason) {
        super("Bluetooth scan failed, reason " + reason);
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
