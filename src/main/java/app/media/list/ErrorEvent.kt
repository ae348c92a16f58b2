package app.media.list

/**
 * Indicates an error, carried as [cause].
 */
data class ErrorEvent(val cause: Throwable) : FilterEvent {
    /**
     * Prints as Error(cause=...), not under the class name.
     */
    override fun toString(): String = "Error(cause=$cause)"
}
