package analytics4

/** Where the app's analytics events go. */
interface AnalyticsTracker {
    fun logEvent(event: AnalyticsEvent)
}
