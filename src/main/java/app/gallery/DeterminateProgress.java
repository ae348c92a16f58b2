/*
 * Progress state that holds a single float, with equality, hash and text based on that value.
 */
package app.gallery;

public final class DeterminateProgress implements ProgressState {

    public DeterminateProgress(float progress) {
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof DeterminateProgress)) {
            return false;
        }

        DeterminateProgress other = (DeterminateProgress) obj;
        // Float.compare treats NaN as equal to itself and keeps 0.0 apart from -0.0, unlike ==.
        // This keeps equals consistent with Float.hashCode.
        return Float.compare(this.progress, other.progress) == 0;
    }

    @Override
    public final int hashCode() {
        return Float.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        return "Determinate(progress=" + this.progress + ")";
    }

    public final float progress;
}
