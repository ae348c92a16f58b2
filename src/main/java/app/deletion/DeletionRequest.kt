package app.deletion

/** Media objects to delete from the camera, with those of them already deleted and those that failed. */
data class DeletionRequest(
    val mediaObjects: Collection<String>,
    val deleted: List<String>,
    val failed: List<String>,
)
