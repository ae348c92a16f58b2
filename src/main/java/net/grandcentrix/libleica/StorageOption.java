package net.grandcentrix.libleica;

/**
 * StorageOption.  Its different possible values constitute:
 *
 * * PTP_OFF - only slot 1, never use slot 2
 *
 * * PTP_ON - fill slot1, then fill slot2
 *
 * * PTP_SD1_EQUAL_SD2 - record the same images to slot1 and slot2
 *
 * * PTP_SD1_PLUS_SD2 - record images to slot1 and slot2
 *
 * * PTP_SD1_SLASH_SD2 - record selected file types to slot1 and slot2 (not supported here)
 *
 * * PTP_INT_EQUAL_SD - save images on internal memory as well
 *
 * * PTP_INT_PLUS_SD - record images to slot1 and internal memory
 *
 * * PTP_SD_PLUS_INT
 *
 * * PTP_INT_SLASH_SD - (not supported here)
 *
 * * PTP_INT_OFF - only use external slot
 *
 * * PANA_BACKUP - equals to PTP_ON
 *
 * * PANA_STANDARD - equals to PTP_SD1_PLUS_SD2
 *
 * * PANA_SPLIT - equals to PTP_SD1_SLASH_SD2
 *
 * * NOT_SUPPORTED - option not supported by cam
 *
 * * UNKNOWN - option unknown or not correctly set (not supported here)
 *
 */
public enum StorageOption {
    /**
     * PANA_ values are distinct constants from the PTP_ values they equal, so == treats them as
     * different; check both when matching.
     */
    PTP_OFF,
    PTP_ON,
    PTP_SD1_EQUAL_SD2,
    PTP_SD1_PLUS_SD2,
    PTP_SD1_SLASH_SD2,
    PTP_INT_EQUAL_SD,
    PTP_INT_PLUS_SD,
    PTP_SD_PLUS_INT,
    PTP_INT_SLASH_SD,
    PTP_INT_OFF,
    PANA_BACKUP,
    PANA_STANDARD,
    PANA_SPLIT,
    NOT_SUPPORTED,
    UNKNOWN;
}
