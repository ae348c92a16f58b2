/*
 * Value object for download progress: a progress fraction, the current file index and the total
 * file count, compared field by field.
 */
package app.dialog;

public final class DownloadProgress implements DownloadEvent
{
    public final float progress;
    public final int currentFile;
    public final int totalFiles;

    /**
     * Argument order is current file, progress, total, which differs from the field order.
     */
    public DownloadProgress(final int currentFile, final float progress, final int totalFiles)
    {
        this.progress = progress;
        this.currentFile = currentFile;
        this.totalFiles = totalFiles;
    }

    @Override
    public boolean equals(final Object o)
    {
        if (this == o) return true;
        if (!(o instanceof DownloadProgress)) return false;
        final DownloadProgress that = (DownloadProgress) o;
        // Float.compare treats NaN as equal to itself and tells 0.0 from -0.0, matching how
        // Float's hash treats them.
        if (Float.compare(progress, that.progress) != 0) return false;
        if (currentFile != that.currentFile) return false;
        return totalFiles == that.totalFiles;
    }

    @Override
    public int hashCode()
    {
        int result = Float.valueOf(progress).hashCode();
        result = 31 * result + currentFile;
        result = 31 * result + totalFiles;
        return result;
    }

    @Override
    public String toString()
    {
        // progress is scaled by 100 for display, so 0.25 prints as 25.0%.
        return "Downloading(" + (progress * 100) + "%, of " + totalFiles + " overall, current file: " + currentFile + ")";
    }
}
