/*
 * Stateless singleton ConnectionState for the connected-over-Bluetooth step; its ordering goes
 * through CameraBottomSheetKt.compareItems.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class ConnectedToBluetooth implements ConnectionState {
    public static final ConnectedToBluetooth INSTANCE = new ConnectedToBluetooth();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    /**
     * Gives the same result as compareState. The cast throws ClassCastException for any argument
     * that is not a ConnectionState.
     */
    @Override
    public final int compareTo(Object object) {
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        // Any two instances are equal, and hashCode returns one constant, so the two stay
        // consistent.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectedToBluetooth)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 851835884;
    }

    @Override
    public final String toString() {
        return "ConnectedToBluetooth";
    }
}
