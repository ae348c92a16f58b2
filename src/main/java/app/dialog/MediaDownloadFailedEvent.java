/*
 * Event carrying how many downloads failed; equality, hash and string form depend only on that
 * count.
 */
package app.dialog;

public final class MediaDownloadFailedEvent implements RegistrationResponse
{
    /**
     * SystemNotificationSink uses this count both to choose the plural form and as the format
     * argument of its failure message.
     */
    public final int failedDownloads;

    public MediaDownloadFailedEvent(final int failedDownloads)
    {this.failedDownloads = failedDownloads;}

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof MediaDownloadFailedEvent)) return false;
        final MediaDownloadFailedEvent that = (MediaDownloadFailedEvent) o;
        return failedDownloads == that.failedDownloads;
    }

    @Override
    public int hashCode()
    {
        return Integer.valueOf(failedDownloads).hashCode();
    }

    @Override
    public String toString()
    {
        return "MediaObjectDownloadFailed(numberOfFailedDownloads=" + failedDownloads + ")";
    }
}
