package net.grandcentrix.libleica;

/**
 * Messages the camera reports; CameraState holds the recent ones in a list.
 */
public enum CameraMessage {
    /** Currently selected focus mode will not allow capture. */
    CHANGE_TO_MF,
    /** A faulty SD1 card was detected. */
    FAULTY_SD1_DETECTED,
    /** A faulty SD2 card was detected. */
    FAULTY_SD2_DETECTED
}
