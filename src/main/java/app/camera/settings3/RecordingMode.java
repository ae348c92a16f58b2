/*
 * Represents a recording capture mode that carries a duration in seconds. It has no shared
 * instance, and equality, hashing and text depend only on that duration. The CaptureMode lookup is
 * handed to CaptureModes with this object.
 */
package app.camera.settings3;

import app.camera.util.CaptureModes;

import net.grandcentrix.libleica.CaptureMode;

public final class RecordingMode implements CaptureModeProvider {

    public final long seconds;

    public RecordingMode(long seconds) {
        this.seconds = seconds;
    }

    @Override
    public final CaptureMode getCaptureMode() {
        return CaptureModes.toCaptureMode( this );
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof RecordingMode)) {
            return false;
        }
        // Only seconds is compared, so two separate RecordingMode(10) objects are equal and share
        // Long.hashCode(10), which is 10.
        return this.seconds == ((RecordingMode) o).seconds;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode( this.seconds );
    }

    @Override
    public final String toString() {
        return "Recording " + this.seconds + " sec";
    }

}
