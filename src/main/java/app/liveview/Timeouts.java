package app.liveview;

import java.util.concurrent.TimeUnit;

/**
 * SHORT_TIMEOUT is built from 500 milliseconds and LONG_TIMEOUT from 5 seconds, both in milliseconds.
 */
public abstract class Timeouts
{
    public static final long LONG_TIMEOUT;
    public static final long SHORT_TIMEOUT = TimeUnit.MILLISECONDS.toMillis(500);

    static {
        LONG_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    }
}
