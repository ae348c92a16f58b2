/*
 * Holds the scan timeout of five seconds, stored as 5000 milliseconds.
 */
package app.scan;

import java.util.concurrent.TimeUnit;

public abstract class ScanConfig {
    /** In milliseconds. */
    public static final long SCAN_TIMEOUT;

    static {
        SCAN_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    }
}
