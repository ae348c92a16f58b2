/*
 * Immutable value wrapping one DownloadState; equal instances hold equal states.
 */
package app.camera.sync

import app.download.media.DownloadState

data class UpdateDownloadTextOverlay(val state: DownloadState)
