package net.grandcentrix.libleica;

/**
 * A network error.
 *
 * Errors that can occur when performing network operations.
 */
public enum NetworkError {
    /**
     * Success is reported as NO_ERROR rather than a null error.
     */
    NO_ERROR,
    NO_INTERNET_CONNECTION,
    TIMEOUT,
    INVALID_DATA,
    UNKNOWN_ERROR,
}
