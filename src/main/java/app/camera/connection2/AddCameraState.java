/*
 * Singleton ComparableEvent for the add-camera entry. Every instance compares equal and shares one
 * fixed hash, and ordering is delegated to CameraBottomSheetKt.compareBounds.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

public final class AddCameraState implements ComparableEvent {
    public static final AddCameraState INSTANCE = new AddCameraState();

    @Override
    public final int compareTo(Object object) {
        // The cast throws ClassCastException when the argument is not a ComparableEvent.
        return CameraBottomSheetKt.compareBounds(this, (ComparableEvent) object);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AddCameraState)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return 109042044;
    }

    @Override
    public final String toString() {
        return "AddCamera";
    }
}
