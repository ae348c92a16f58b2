package mediamodel

/**
 * The media of a detail screen changed: these ids are gone.
 */
data class MediaChangeEvent(val removedIds: List<String>)
