/*
 * Immutable value holding one int progress figure and typed as a ProgressState. Equality and
 * hashing look only at the number and require the exact class, so a MakingBackupProgress with the
 * same number never equals it.
 */
package app.firmware;

import text.StringFormatter;

public final class UpdatingProgress implements ProgressState {
    public final int progress;

    public UpdatingProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.progress);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdatingProgress)) {
            return false;
        }
        UpdatingProgress that = (UpdatingProgress) other;
        return this.progress == that.progress;
    }

    @Override
    public final String toString() {
        // The prefix "Updating(progress=" is followed by the value and ")" through appendEnd.
        return StringFormatter.appendEnd(new StringBuilder("Updating(progress="), this.progress, ")");
    }
}
