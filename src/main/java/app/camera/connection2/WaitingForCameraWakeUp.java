package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

/**
 * Singleton state: every instance equals every other, so hashCode is one constant. compareState
 * and compareTo share compareItems, keeping both comparisons consistent.
 */
public final class WaitingForCameraWakeUp implements ConnectionState {
    public static final WaitingForCameraWakeUp INSTANCE = new WaitingForCameraWakeUp();

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WaitingForCameraWakeUp)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 660880386;
    }

    @Override
    public final String toString() {
        return "WaitingForCameraWakeUp";
    }
}
