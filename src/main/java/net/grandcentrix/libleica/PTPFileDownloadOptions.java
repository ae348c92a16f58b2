package net.grandcentrix.libleica;

/** Options for file downloads */
public enum PTPFileDownloadOptions {
    /** Append to the file if it already exists */
    APPEND,
    /** Truncate the file if it already exists */
    TRUNCATE,
}
