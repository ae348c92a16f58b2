/*
 * Event carrying the number of downloaded images; equality, hash and string form depend only on
 * that count.
 */
package app.dialog;

public final class MediaDownloadFinishedEvent implements RegistrationResponse
{
    public final int downloadedImages;

    public MediaDownloadFinishedEvent(final int downloadedImages)
    {this.downloadedImages = downloadedImages;}

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof MediaDownloadFinishedEvent)) return false;
        final MediaDownloadFinishedEvent that = (MediaDownloadFinishedEvent) o;
        return downloadedImages == that.downloadedImages;
    }

    @Override
    public int hashCode()
    {
        // Integer's hash equals its value, so a count of 3 hashes to 3.
        return Integer.valueOf(downloadedImages).hashCode();
    }

    @Override
    public String toString()
    {
        return "MediaObjectDownloadFinished(downloadedImages=" + downloadedImages + ")";
    }
}
