/*
 * Three fixed connection timeouts, built once at class load by LocalResources.durationOf.
 */
package app.camera.connection;

import app.util2.LocalResources;

public abstract class ConnectionTimeouts {
    public static final long SHORT_TIMEOUT;
    public static final long LONG_TIMEOUT;
    public static final long MEDIUM_TIMEOUT;

    static {
        int i = If.a_2.g;
        If.c_2 seconds = If.c_2.SECONDS;
        // Declared order is short, long, medium, but the values are 2, 120 and 20 seconds, so
        // LONG_TIMEOUT is the largest.
        SHORT_TIMEOUT = LocalResources.durationOf(2, seconds);
        LONG_TIMEOUT = LocalResources.durationOf(120, seconds);
        MEDIUM_TIMEOUT = LocalResources.durationOf(20, seconds);
    }
}
