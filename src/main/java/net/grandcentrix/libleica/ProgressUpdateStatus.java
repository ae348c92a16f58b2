package net.grandcentrix.libleica;

/**
 * State carried by a ProgressUpdate.
 */
public enum ProgressUpdateStatus {
    IN_PROGRESS,
    SUCCESS,
    ERROR;
}
