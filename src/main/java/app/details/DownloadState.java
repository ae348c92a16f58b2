/*
 * Marker type with no members, implemented by download progress states.
 */
package app.details;

public interface DownloadState {}
