package net.grandcentrix.libleica;

/**
 * When a queued task runs, relative to the others.
 */
public enum Priority {
    HIGH,
    NORMAL,
    LOW,
    BACKGROUND;
}
