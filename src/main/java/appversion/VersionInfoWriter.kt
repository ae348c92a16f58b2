/*
 * Records the app version and then the build number as analytics properties on the given tracker.
 * The two suspend setProperty calls run one after the other, in that order.
 */
package appversion

import analytics2.AnalyticsProperty
import analytics2.UserPropertyTracker

class VersionInfoWriter(
    private val preferences: UserPropertyTracker,
    private val currentVersion: String,
    private val currentBuild: String,
) {
    suspend fun write() {
        preferences.setProperty(AnalyticsProperty.APP_VERSION, currentVersion)
        preferences.setProperty(AnalyticsProperty.APP_BUILD, currentBuild)
    }
}
