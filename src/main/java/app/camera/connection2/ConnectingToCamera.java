/*
 * Data-free singleton ConnectionState for the camera connection step, ordered by
 * CameraBottomSheetKt.compareItems like the other states.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class ConnectingToCamera implements ConnectionState {
    public static final ConnectingToCamera INSTANCE = new ConnectingToCamera();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        // The cast makes compareTo throw ClassCastException for anything that is not a
        // ConnectionState.
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        // Equality is by type alone, which keeps the constant hashCode consistent with equals.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectingToCamera)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -872156902;
    }

    @Override
    public final String toString() {
        return "ConnectingToCamera";
    }
}
