/*
 * Holds shared durations built by LocalResources.toDuration: a 30 second default timeout and two
 * separate 7 second periods.
 */
package app.pipeline;

import app.util2.LocalResources;
import app.time.Backoff;
import app.time.DurationUnit;

public abstract class TimeoutConstants {

    static {
        // Read only for its class initialization.
        int baseValue = Backoff.baseValue;
    }

    /**
     * The static block above runs first in textual order, so Backoff is initialized before these
     * values are computed.
     */
    public static final long defaultTimeout = LocalResources.toDuration(30, DurationUnit.SECONDS);
    public static final long retentionPeriod = LocalResources.toDuration(7, DurationUnit.SECONDS);
    public static final long cachePeriod = LocalResources.toDuration(7, DurationUnit.SECONDS);
}
