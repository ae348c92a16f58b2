/*
 * Finished download state that holds the number of downloaded images. Equality and hash depend
 * only on that count.
 */
package app.gallery;

import A2.StringFormatter;

public final class FinishedState implements ConnectionProcessHelper {

    public FinishedState(int downloadedImages) {
        this.downloadedImages = downloadedImages;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FinishedState)) {
            return false;
        }

        FinishedState that = (FinishedState) other;
        return this.downloadedImages == that.downloadedImages;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the int itself, so the hash equals the count.
        return Integer.hashCode(this.downloadedImages);
    }

    @Override
    public final String toString() {
        // The formatter receives the prefix, the count and a closing parenthesis.
        return StringFormatter.appendAndFinish(new StringBuilder("Finished(downloadedImages="), this.downloadedImages, ")");
    }

    public final int downloadedImages;
}
