/*
 * Marks one media item as waiting to download, compared and hashed by its media id alone.
 */
package app.download.media;


public final class QueuedDownload extends DownloadState {
    public final String mediaId;

    public QueuedDownload(String str) {
        this.mediaId = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof QueuedDownload) && this.mediaId.equals(((QueuedDownload) obj).mediaId);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(false) is the fixed 1237, so two entries with equal ids always hash
        // alike.
        return Boolean.hashCode(false) + (this.mediaId.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Queued(mediaId=" + this.mediaId + ", integral=false)";
    }
}
