package net.grandcentrix.libleica;

/**
 * Selects whether focus runs continuously or once per touch.
 */
public enum AutoFocusMode {
    /** Continuous auto-focus */
    AUTO,
    /** One-time (on single press) auto-focus */
    TOUCH
}
