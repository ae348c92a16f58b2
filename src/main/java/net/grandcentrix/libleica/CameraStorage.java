package net.grandcentrix.libleica;

/**
 * SD_CARD2 applies only to devices that have a second card slot.
 */
public enum CameraStorage {
    /** First SD card in device. */
    SD_CARD,
    /** Internal camera storage. */
    INTERNAL,
    /** Second SD card in device if present. */
    SD_CARD2,
    /** CFast card drive. */
    CF_CARD,
    /** External drive connected via USB. */
    EXTERNAL
}
