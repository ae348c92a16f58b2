package analyticsevents

import analytics4.AnalyticsEvent

/** The print camera's print outcomes as analytics events. */
object PrintAnalytics {
    /** The properties every print event carries. */
    val defaultProperties: Map<String, Any?> = mapOf("device" to "print camera")

    val events = this

    fun printFailed(error: Throwable, properties: Map<String, Any?>) =
        AnalyticsEvent("Print failed", properties + ("error" to error.javaClass.simpleName))

    fun printSucceeded(properties: Map<String, Any?>) = AnalyticsEvent("Print succeeded", properties)
}
