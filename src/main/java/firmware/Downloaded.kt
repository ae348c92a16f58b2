/*
 * DownloadState variant that carries the local path of the finished download.
 */
package firmware

data class Downloaded(val filePath: String) : DownloadState
