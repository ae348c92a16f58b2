package app.media.list

/**
 * An updated list of media objects after filtering or sorting.
 */
data class SuccessState(val mediaObjects: List<*>, val isFilterApplied: Boolean) : CaptureController {
    /**
     * Prints as Success(...), not under the class name.
     */
    override fun toString(): String = "Success(mediaObjects=$mediaObjects, isFilterApplied=$isFilterApplied)"
}
