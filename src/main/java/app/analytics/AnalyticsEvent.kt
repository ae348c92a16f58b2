/*
 * Holds one analytics event as a plain mutable record with no logic of its own. Callers create it,
 * set whichever fields they have and read them back. The class is open, and every field except
 * retryCount and eventType starts as null.
 */
package app.analytics

import app.common2.SessionInfo
import app.common2.SharedHolder

open class AnalyticsEvent {

    var userId: String? = null
    var title: String? = null
    var subtitle: String? = null
    var category: String? = null
    var pricing: SharedHolder? = null
    var session: SessionInfo? = null
    var latitude: Double? = null
    var longitude: Double? = null
    var sequence: Int? = null
    var source: String? = null
    
    
    var campaign: String? = null
    var medium: String? = null
    /**
     * Starts at 0 rather than null, so readers can count or compare it without a null check.
     */
    var retryCount: Int = 0

    /**
     * lateinit means that reading eventType before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before anything reads the event.
     */
    lateinit var eventType: String

    /**
     * These maps are star-projected: entries read back as Any?, and nothing can be put into them
     * through this type without a cast.
     */
    var properties: LinkedHashMap<*, *>? = null
    var extras: LinkedHashMap<*, *>? = null
    var headers: LinkedHashMap<*, *>? = null
    var metadata: LinkedHashMap<*, *>? = null

    var deviceId: String? = null
    var startTime: Long? = null
    var endTime: Long? = null
    var duration:  Long? = null
    var appVersion: String? = null
    var X: Double? = null
    var Y: Double? = null

    var osVersion: String? = null
    var locale: String? = null
    var region: String? = null
    var timezone: String? = null
    var model: String? = null
    var manufacturer: String? = null
    var screenName: String? = null
    var referrer: String? = null
    var networkType: String? = null
    var carrier: String? = null
    var buildNumber: String? = null
    var installSource: String? = null
    var sdkVersion: String? = null
    var platform: String? = null
    var bundleId: String? = null

    var tag: String? = null
    var label: String? = null
    var value: String? = null

}
