/*
 * Download progress value made of the index of the current file, a float progress and the total
 * number of files. equals, hashCode and toString all use all three fields.
 */
package app.gallery;

import A2.StringFormatter;

public final class DownloadProgress implements ConnectionProcessHelper {

    /**
     * Parameter order is currentFile, progress, count, which does not follow the order of the
     * fields.
     */
    public DownloadProgress(int currentFile, float progress, int numberOfFilesToDownload) {
        this.progress = progress;
        this.currentFile = currentFile;
        this.numberOfFilesToDownload = numberOfFilesToDownload;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DownloadProgress)) {
            return false;
        }

        DownloadProgress that = (DownloadProgress) other;
        // Float.compare is used so NaN progress values compare equal, matching the hash.
        return Float.compare(this.progress, that.progress) == 0
                && this.currentFile == that.currentFile
                && this.numberOfFilesToDownload == that.numberOfFilesToDownload;
    }

    @Override
    public final int hashCode() {
        // The hash is 31*(31*hash(progress)+currentFile)+count, and int overflow wraps. For
        // example, progress 0.0f, file 2 and count 5 give (0*31+2)*31+5 = 67.
        int floatHash = Float.hashCode(this.progress) * 31;
        int shifted = (floatHash + Integer.hashCode(this.currentFile)) * 31;
        return shifted + Integer.hashCode(this.numberOfFilesToDownload);
    }

    @Override
    public final String toString() {
        // The formatter receives the built prefix, the file count and the closing parenthesis.
        return StringFormatter.appendAndFinish(
                new StringBuilder("Progress(progress=").append(this.progress)
                        .append(", currentFile=").append(this.currentFile)
                        .append(", numberOfFilesToDownload="),
                this.numberOfFilesToDownload, ")");
    }

    public final int currentFile;
    public final int numberOfFilesToDownload;
    public final float progress;
}
