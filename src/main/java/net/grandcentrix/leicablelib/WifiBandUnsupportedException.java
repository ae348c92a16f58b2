/*
 * Unchecked exception carrying the frequency band the camera needs, with value-style equality, so
 * two instances with equal bands compare equal and hash alike.
 */
package net.grandcentrix.leicablelib;

import qm.Checks;

import sf.WifiBand;

/**
 * Thrown if the Wifi hardware of the device does not support the required frequency band.
 */
public final class WifiBandUnsupportedException extends UnsupportedOperationException {

    /**
     * The Wifi frequency band required by the camera.
     */
    public final WifiBand wifiBand;

    /**
     * The message is built from the argument before Checks.notNullParam runs, and only after that
     * is the band stored.
     */
    public WifiBandUnsupportedException(WifiBand cameraWifiBand) {
        super("Camera uses " + cameraWifiBand + " frequency band but device does not support it");
        Checks.notNullParam(cameraWifiBand, "cameraWifiBand");
        wifiBand = cameraWifiBand;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WifiBandUnsupportedException)) {
            return false;
        }
        WifiBandUnsupportedException other = (WifiBandUnsupportedException) o;
        if (!Checks.areEqual(wifiBand, other.wifiBand)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only the band, matching equals, which compares only that field.
     */
    @Override
    public final int hashCode() {
        return wifiBand.hashCode();
    }

    /**
     * Prints the band under the constructor parameter's name, not the field's.
     */
    @Override
    public final String toString() {
        return "WifiBandUnsupportedException(cameraWifiBand=" + wifiBand + ")";
    }
}
