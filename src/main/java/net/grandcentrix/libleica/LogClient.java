package net.grandcentrix.libleica;

/**
 * Implement this to be able to log the inner workings of the Camera Libraries with your Logging implementation.
 */
public abstract class LogClient {

    /**
     * Abstract, so each app routes library logs into its own logger.
     */
    public abstract void log(
            /*package*/ LogLevel level,
            /*package*/ String tag,
            /*package*/ String message);

}
