/*
 * Progress state carrying a numeric progress value; two states are equal exactly when their
 * progress values match.
 */
package app.camera.connection2;

import text.StringFormatter;

public final class DeterminateState implements ProgressState {
    /**
     * Stored as given, with no range check.
     */
    public final int progress;

    public DeterminateState(int progress) {
        this.progress = progress;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof DeterminateState)) {
            return false;
        }
        DeterminateState determinate = (DeterminateState) object;
        return this.progress == determinate.progress;
    }

    @Override
    public final int hashCode() {
        // The hash follows the single compared field, so equal states hash alike.
        return Integer.hashCode(this.progress);
    }

    @Override
    public final String toString() {
        // Renders as Determinate(progress=42) for a progress of 42.
        return StringFormatter.concat(new StringBuilder("Determinate(progress="), this.progress, ")");
    }
}
