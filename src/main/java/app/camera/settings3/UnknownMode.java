/*
 * Represents an unrecognised capture mode as a field-free value shared through INSTANCE, where any
 * UnknownMode equals any other. The CaptureMode lookup is handed to CaptureModes with this object.
 */
package app.camera.settings3;

import app.camera.util.CaptureModes;

import net.grandcentrix.libleica.CaptureMode;

public final class UnknownMode implements CaptureModeProvider {

    public static final UnknownMode INSTANCE = new UnknownMode();

    @Override
    public final CaptureMode getCaptureMode() {
        return CaptureModes.toCaptureMode( this );
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // A null argument fails instanceof and yields false.
        return o instanceof UnknownMode;
    }

    // constant hash, every instance is equal
    @Override
    public final int hashCode() {
        return -814457144;
    }

    @Override
    public final String toString() {
        return "Unknown";
    }
}
