/*
 * Immutable value holding one int progress figure and typed as a ProgressState, which also makes
 * it a PrintSession. Equality and hashing use only the progress number and the exact class, so an
 * UpdatingProgress with the same number is not equal to it.
 */
package app.firmware;

import text.StringFormatter;

public final class MakingBackupProgress implements ProgressState {
    public final int progress;

    public MakingBackupProgress(int progress) {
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
        if (!(other instanceof MakingBackupProgress)) {
            return false;
        }
        MakingBackupProgress that = (MakingBackupProgress) other;
        return this.progress == that.progress;
    }

    @Override
    public final String toString() {
        // The builder starts with the "MakingBackup(progress=" prefix, and the value and a closing
        // parenthesis are handed to appendEnd.
        return StringFormatter.appendEnd(new StringBuilder("MakingBackup(progress="), this.progress, ")");
    }
}
