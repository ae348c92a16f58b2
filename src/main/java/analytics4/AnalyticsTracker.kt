package analytics4

/**
 * Records the app's analytics events.
 */
interface AnalyticsTracker {
    fun logEvent(event: AnalyticsEvent)
}
