// Stand-in for rxandroidble3 (not served): a scan that could not start or failed, with the reason
// codes the app's callers name and log.
package com.polidea.rxandroidble3.exceptions;

import java.util.Date;

public class BleScanException extends BleException {

    public static final int BLUETOOTH_CANNOT_START = 0;
    public static final int BLUETOOTH_DISABLED = 1;
    public static final int BLUETOOTH_NOT_AVAILABLE = 2;
    public static final int LOCATION_PERMISSION_MISSING = 3;
    public static final int LOCATION_SERVICES_DISABLED = 4;
    public static final int UNDOCUMENTED_SCAN_THROTTLE = Integer.MAX_VALUE - 1;

    private final int reason;
    private final Date retryDateSuggestion;

    public BleScanException(int reason) {
        this(reason, null);
    }

    /** A throttled scan gives the time from which a new scan may start. */
    public BleScanException(int reason, Date retryDateSuggestion) {
        super("Bluetooth scan failed, reason " + reason);
        this.reason = reason;
        this.retryDateSuggestion = retryDateSuggestion;
    }

    public Date getRetryDateSuggestion() {
        return retryDateSuggestion;
    }

    public int getReason() {
        return reason;
    }
}
