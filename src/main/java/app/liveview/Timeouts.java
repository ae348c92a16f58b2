package app.liveview;

/**
 * SHORT_TIMEOUT is built from 500 milliseconds and LONG_TIMEOUT from 5 seconds.
 */
public abstract class Timeouts
{
    public static final long LONG_TIMEOUT;
    public static final long SHORT_TIMEOUT = T6.h6_2.e(500, If.c_2.MILLISECONDS);

    static {
        LONG_TIMEOUT = T6.h6_2.e(5, If.c_2.SECONDS);
    }
}
