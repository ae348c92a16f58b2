/*
 * Media event carrying the ids of media objects that changed.
 */
package app.gallery5

internal data class MediaObjectsChanged internal constructor(
    val mediaObjectIds: List<String>,
) : MediaEvent
