package consent

/** Whether the user allows app usage to be tracked. */
interface UsageTrackingConsent
{
    fun isAppUsageTrackingEnabled(): Boolean
}
