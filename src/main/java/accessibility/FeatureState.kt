package accessibility

/**
 * Whether an accessibility feature is on, as reported to analytics.
 */
enum class FeatureState(val value: String) {
    ENABLED("enabled"),
    DISABLED("disabled"),
}
