/*
 * Transfer effect that carries a receive progress value and is compared and hashed by that float
 * alone.
 */
package memories;

import app.camera.dispatch.TransferEffect;

public final class ReceivingImageState extends TransferEffect {
    public final float progress;

    public ReceivingImageState(float progress) {
        // Always passes false and null to TransferEffect, unlike the failed state.
        super(false, null);
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ReceivingImageState)) {
            return false;
        }

        ReceivingImageState rhs = (ReceivingImageState) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f, which agrees with
        // Float.hashCode.
        return Float.compare(this.progress, rhs.progress) == 0;
    }

    @Override
    public final String toString() {
        return "ReceivingImage(progress=" + this.progress + ")";
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.progress);
    }
}
