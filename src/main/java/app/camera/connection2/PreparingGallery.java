/*
 * ConnectionState for the gallery preparation step, carrying a progress value. Ordering is
 * delegated to CameraBottomSheetKt.compareItems, while equals and hashCode look only at progress,
 * so PreparingGallery(30) and PreparingGallery(60) are different values.
 */
package app.camera.connection2;

import app.util2.CameraBottomSheetKt;

import text.StringFormatter;

public final class PreparingGallery implements ConnectionState {
    public final int progress;

    public PreparingGallery(int progress) {
        this.progress = progress;
    }

    @Override
    public final int compareState(ConnectionState other) {
        return CameraBottomSheetKt.compareItems(this, other);
    }

    @Override
    public final int compareTo(Object object) {
        // The cast throws ClassCastException when the argument is not a ConnectionState.
        return CameraBottomSheetKt.compareItems(this, (ConnectionState) object);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PreparingGallery)) {
            return false;
        }
        PreparingGallery preparingGallery = (PreparingGallery) other;
        return this.progress == preparingGallery.progress;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        // Renders as PreparingGallery(progress=30) for a progress of 30.
        return StringFormatter.concat(new StringBuilder("PreparingGallery(progress="), this.progress, ")");
    }
}
