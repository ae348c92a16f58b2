package net.grandcentrix.libleica;

/**
 * Identifier of the different L-Log LUT slots
 */
public enum LLogLutSlot {
    /**
     * Three LUT numbers, each with an EVF_LCD and an HDMI slot.
     */
    LUT1_EVF_LCD,
    LUT1_HDMI,
    LUT2_EVF_LCD,
    LUT2_HDMI,
    LUT3_EVF_LCD,
    LUT3_HDMI;
}
