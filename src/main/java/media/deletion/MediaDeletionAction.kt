package media.deletion

/**
 * photos and videos hold the items to delete (their ids or content uris), split by kind.
 */
data class MediaDeletionAction(
    val mediaObjectIds: Collection<String>,
    val photos: List<Any>,
    val videos: List<Any>,
)
