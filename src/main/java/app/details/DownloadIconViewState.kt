/*
 * Pairs a download status with a flag that forces the download icon disabled.
 */
package app.details

data class DownloadIconViewState(val downloadStatus: DownloadState,
                                 val forceDisable: Boolean)
