package net.grandcentrix.libleica;

/**
 * StreamFocusItemType.  Its different possible values constitute:
 *
 * * FRAME - a spatial region
 *
 * * CROSS
 *
 */
public enum StreamFocusItemType {
    /**
     * Decides the form of a focus item; its location is in the Rect.
     */
    FRAME,
    CROSS;
}
