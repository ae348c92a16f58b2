/*
 * Lens-selection mode carrying one flag for whether manual selection is allowed; it matches
 * AutoLensMode field for field but is a separate type.
 */
package app.lens;

public final class OffLensMode implements LensSelectMode {
    public final boolean canSelectLensManually;

    public OffLensMode(boolean canSelectLensManually) {

        this.canSelectLensManually = canSelectLensManually;
    }

    @Override
    public final boolean canSelectManually() {
        return this.canSelectLensManually;
    }

    @Override
    public final boolean equals(Object other) {
        boolean result = true;
        if (this == other) {
            return true;
        } else if (!(other instanceof OffLensMode)) {
            return false;
        } else {
            OffLensMode that = (OffLensMode)other;
            if (this.canSelectLensManually != that.canSelectLensManually) {
                result = false;
            }

            return result;
        }
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.canSelectLensManually);
    }

    @Override
    public final String toString() {
        return "Off(canSelectLensManually=" + this.canSelectLensManually + ")";
    }
}
