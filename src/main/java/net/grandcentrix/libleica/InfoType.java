package net.grandcentrix.libleica;

/**
 * Enum for all the possible InfoTypes.
 */
public enum InfoType {
    /**
     * Each value is passed to InfoService.getInfo to request that reading.
     */
    BATTERY_LEVEL,
    REMAINING_IMAGES,
    REMAINING_VIDEO_TIME;
}
