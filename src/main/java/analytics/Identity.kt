package analytics

/**
 * Data class to wrap the information of a user.
 */
data class Identity(
    val userId: String? = null,
    val deviceId: String? = null,
    val userProperties: Map<String, Any> = emptyMap(),
)
