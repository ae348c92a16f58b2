/*
 * Singleton ConnectionState for the Wi-Fi connection step. It holds no fields, so every instance
 * is interchangeable, and its ordering comes from CameraBottomSheetKt.compareItems.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class ConnectingToWifi implements ConnectionState {
    public static final ConnectingToWifi INSTANCE = new ConnectingToWifi();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        // Shares compareState's logic after a cast that rejects non-ConnectionState arguments with
        // ClassCastException.
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        // The type check alone decides equality; hashCode is a fixed constant to match.
        if (this == other) {
            return true;
        }
        if (!(other instanceof ConnectingToWifi)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return -286337462;
    }

    @Override
    public final String toString() {
        return "ConnectingToWifi";
    }
}
