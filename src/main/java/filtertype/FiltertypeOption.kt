package filtertype

/**
 * What reset the gallery's filters, as analytics name it.
 */
enum class FiltertypeOption(val trackingName: String) {
    ClearAll("Clear all"),
    DoubleTap("Double tap"),
}
