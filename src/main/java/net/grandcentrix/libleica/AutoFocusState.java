package net.grandcentrix.libleica;

/**
 * UNKNOWN differs from NOT_FOUND, which reports a finished, failed search.
 */
public enum AutoFocusState {
    /** Auto-focus idle. */
    STANDBY,
    /** Auto-focus is searching. */
    SEARCHING,
    /** Auto-focus successful. */
    FOUND,
    /** Auto-focus failed to find focus. */
    NOT_FOUND,
    /** Auto-focus unknown. */
    UNKNOWN
}
