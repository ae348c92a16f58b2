package bluetooth.advertising;

import java.util.concurrent.TimeUnit;

public abstract class Timeouts {

    /**
     * 30 seconds in milliseconds, fixed once at class load.
     */
    public static final long DEFAULT_TIMEOUT;

    static {
        long l = TimeUnit.SECONDS.toMillis(30);
        DEFAULT_TIMEOUT = l;
    }
}
