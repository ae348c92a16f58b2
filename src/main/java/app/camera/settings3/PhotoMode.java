/*
 * Represents photo capture as a field-free value shared through INSTANCE, where any PhotoMode
 * equals any other. The CaptureMode lookup is handed to CaptureModes with this object.
 */
package app.camera.settings3;

import app.camera.util.CaptureModes;

import net.grandcentrix.libleica.CaptureMode;

public final class PhotoMode implements CaptureModeProvider {

    public static final PhotoMode INSTANCE = new PhotoMode();

    @Override
    public final CaptureMode getCaptureMode() {
        return CaptureModes.toCaptureMode( this );
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        return o instanceof PhotoMode;
    }

    // constant hash, every instance is equal
    @Override
    public final int hashCode() {
        return -953124816;
    }

    @Override
    public final String toString() {
        return "Photo";
    }

}
