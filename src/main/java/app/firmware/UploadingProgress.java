/*
 * Immutable value holding one int progress figure and typed as a ProgressState. Equality and
 * hashing look only at the number and require this exact class, so an UploadingStatus with the
 * same number is not equal to it.
 */
package app.firmware;

import text.StringFormatter;

public final class UploadingProgress implements ProgressState {
    public final int progress;

    public UploadingProgress(int progress) {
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
        if (!(other instanceof UploadingProgress)) {
            return false;
        }
        UploadingProgress that = (UploadingProgress) other;
        return this.progress == that.progress;
    }

    @Override
    public final String toString() {
        // UploadingStatus uses the same "Uploading(progress=" text, so printed output alone cannot
        // tell the two classes apart.
        return StringFormatter.appendEnd(new StringBuilder("Uploading(progress="), this.progress, ")");
    }
}
