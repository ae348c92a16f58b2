package net.grandcentrix.libleica;

/**
 * Method to disconnect from the camera.
 */
public enum DisconnectMethod {
    /**
     * Declaration order fixes ordinal(), so reordering changes those values.
     */
    NORMAL,
    POWER_OFF,
    WIFI_OFF,
}
