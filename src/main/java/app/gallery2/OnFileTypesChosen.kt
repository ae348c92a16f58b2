/*
 * Carries the chosen photo file type and whether videos are included.
 */
package app.gallery2

data class OnFileTypesChosen(
    val chosenPhotoFileType: PhotoFileType,
    val includeVideo: Boolean
) : MediaMarker
