package bluetooth.advertising;

import app.util2.LocalResources;

public abstract class Timeouts {

    /**
     * 30 seconds passed through LocalResources.toMillis, fixed once at class load.
     */
    public static final long DEFAULT_TIMEOUT;

    static {
        int durationCompanion = If.a_2.g;
        long l = LocalResources.toMillis(30, If.c_2.SECONDS);
        DEFAULT_TIMEOUT = l;
    }
}
