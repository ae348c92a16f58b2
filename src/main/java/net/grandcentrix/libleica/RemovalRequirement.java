package net.grandcentrix.libleica;

/**
 * Whether a file handed out by the library must be removed by its user.
 */
public enum RemovalRequirement {
    MUST_BE_REMOVED;
}
