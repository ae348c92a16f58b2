/*
 * Wraps a raw camera-state index as a final CameraState subclass. Equality, hashing and text all
 * depend only on that int, so two instances with the same index are interchangeable in sets and
 * maps.
 */
package app.camera.state;

import strings.StringFormatter;

import camera.CameraState;

public final class FilteredCameraState extends CameraState {
    public final int cameraStateIndex;

    public FilteredCameraState(int cameraStateIndex) {
        this.cameraStateIndex = cameraStateIndex;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof test is false for null, so equals(null) returns false.
        if (!(obj instanceof FilteredCameraState)) {
            return false;
        }
        return this.cameraStateIndex == ((FilteredCameraState) obj).cameraStateIndex;
    }

    @Override
    public final int hashCode() {
        // Hashing the same int that equals compares keeps equal instances in the same hash bucket.
        return Integer.hashCode(this.cameraStateIndex);
    }

    @Override
    public final String toString() {
        // The builder starts with the prefix; StringFormatter receives it together with the index
        // and the closing parenthesis.
        return StringFormatter.appendAndBuild(new StringBuilder("UNKNOWN(filteredCameraStateIndex="), this.cameraStateIndex, ")");
    }
}
