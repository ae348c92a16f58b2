/*
 * Transfer effect carrying a progress float. The constructor uses mask 2, so the effect is never
 * temporary and has no display duration.
 */
package app.camera.dispatch;

public final class TransferringProgress extends TransferEffect {
    public final float progress;

    public TransferringProgress(float f) {
        super(null, 2);
        this.progress = f;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TransferringProgress)) {
            return false;
        }
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which is
        // consistent with Float.hashCode.
        TransferringProgress transferringProgress = (TransferringProgress) obj;
        return Float.compare(this.progress, transferringProgress.progress) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return "TransferringLook(progress=" + this.progress + ")";
    }
}
