package media.deletion

/**
 * photos and videos hold one SingleMediaDeletion each, split by kind.
 */
internal data class MediaDeletionAction(
    val mediaObjectIds: Collection<String>,
    val photos: List<SingleMediaDeletion>,
    val videos: List<SingleMediaDeletion>,
)
