package app.dialog;

/**
 * The overall state of the download queue: idle, or a DownloadProgress.
 */
public interface DownloadEvent {}
