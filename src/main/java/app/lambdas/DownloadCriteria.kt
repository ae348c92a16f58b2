/*
 * Carries the selection, file type and video choice used to build download requests.
 */
package app.lambdas

data class DownloadCriteria(
    val selectionOption: SelectionType,
    val fileTypeOption: FiletypeOption,
    val includeVideos: Boolean,
)
