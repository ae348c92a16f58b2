/*
 * Immutable value holding one int progress figure and typed as a ProgressState. Equality and
 * hashing look only at the number and the exact class, so it never equals an UploadingProgress
 * with the same number.
 */
package app.firmware;

import text.StringFormatter;

public final class UploadingStatus implements ProgressState {
    public final int progress;

    public UploadingStatus(int progress) {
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
        if (!(other instanceof UploadingStatus)) {
            return false;
        }
        UploadingStatus that = (UploadingStatus) other;
        return this.progress == that.progress;
    }

    @Override
    public final String toString() {
        // This text matches the one UploadingProgress produces, even though equals keeps the two
        // classes distinct.
        return StringFormatter.appendEnd(new StringBuilder("Uploading(progress="), this.progress, ")");
    }
}
