/*
 * Singleton ConnectionState whose text form is ConnectingToBluetooth. It carries no data and
 * orders itself through CameraBottomSheetKt.compareItems.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class ConnectingToBluetooth implements ConnectionState {
    public static final ConnectingToBluetooth INSTANCE = new ConnectingToBluetooth();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        // compareTo and compareState give the same result; a non-ConnectionState argument throws
        // ClassCastException here.
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        // All instances are equal and share one constant hash.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectingToBluetooth)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 141874329;
    }

    @Override
    public final String toString() {
        return "ConnectingToBluetooth";
    }
}
