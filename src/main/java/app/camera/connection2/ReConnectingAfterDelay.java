/*
 * Singleton ConnectionState for a reconnect that waits before retrying; it has no fields and is
 * ordered through CameraBottomSheetKt.compareItems.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class ReConnectingAfterDelay implements ConnectionState {
    public static final ReConnectingAfterDelay INSTANCE = new ReConnectingAfterDelay();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        // Casts first, so an argument that is not a ConnectionState throws ClassCastException.
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        // Every ReConnectingAfterDelay equals every other, and all share the same constant hash.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ReConnectingAfterDelay)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -892933004;
    }

    @Override
    public final String toString() {
        return "ReConnectingAfterDelay";
    }
}
