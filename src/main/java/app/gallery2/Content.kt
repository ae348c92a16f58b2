/*
 * Picker content: the chosen main type, the video toggle, the selectable types, the total size and
 * the download flag.
 */
package app.gallery2

data class Content(
        val mainSelection: PhotoFileType,
        val isVideoSelected: Boolean,
        val selectableFileTypes: List<out PhotoFileType>,
        val totalFileSizeBytes: Long,
        val isDownload: Boolean
    ) : ContentMarker
