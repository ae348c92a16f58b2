package net.grandcentrix.libleica;

/**
 * No equals or hashCode, so progress updates compare by identity.
 */
public final class LoadingProgressInfo {

    /** `mFileFormat` FileFormat with progress. */
    final /*package*/ FileFormat mFileFormat;

    /** `mPercentDownloaded` The percentage (0-100) of the download */
    final /*package*/ short mPercentDownloaded;

    public LoadingProgressInfo(
            /*package*/ FileFormat file_format,
            /*package*/ short percent_downloaded) {
        mFileFormat = file_format;
        // Stored as given. The 0-100 range is not checked, so out-of-range values pass through.
        mPercentDownloaded = percent_downloaded;
    }

    /** `mFileFormat` FileFormat with progress. */
    public FileFormat getFileFormat() {
        return mFileFormat;
    }

    /** `mPercentDownloaded` The percentage (0-100) of the download */
    public short getPercentDownloaded() {
        return mPercentDownloaded;
    }

    @Override
    public String toString() {
        return "LoadingProgressInfo{" +
                "mFileFormat=" + mFileFormat +
                ",mPercentDownloaded=" + mPercentDownloaded +
                "}";
    }

}
