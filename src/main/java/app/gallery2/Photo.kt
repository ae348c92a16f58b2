/*
 * Selection of a single photo file type without video.
 */
package app.gallery2

data class Photo(
    val fileType: PhotoFileType
) : SelectionMarker
