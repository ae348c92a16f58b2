package camera.metadata

/**
 * Compared by value when saving, so an unchanged pair skips the write.
 */
data class ContentCredentials(
    val copyright: String,
    val producer: String
)
