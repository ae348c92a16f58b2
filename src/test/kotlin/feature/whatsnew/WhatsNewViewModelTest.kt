/*
 * Builds WhatsNewViewModel from an app version, a tracker that ignores every call and a source
 * string, and compares the pages in its state with AuthorizationRequest.pagesByVersion.
 */
package feature.whatsnew

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.sdk.SemanticVersion
import org.junit.Assert.assertEquals
import org.junit.Test

class WhatsNewViewModelTest {
    private val tracker = object : AnalyticsTracker {
        override fun logEvent(event: AnalyticsEvent) {}
        override fun setUserProperty(property: app.camera.util.UserProperty) {}
        override fun enqueueSetting(property: analytics4.MapUserProperty) {}
    }
    private val allPages = AuthorizationRequest.pagesByVersion.values.flatten()

    private fun pages(source: String, version: SemanticVersion) =
        WhatsNewViewModel(AppVersionInfo(version), tracker, source).state.value.pages

    @Test
    fun theAppShowsOnlyNewerPagesAndAllWhenNoneIsNewer() {
        // From the App source at 1.9.9 only the 2.0.0 pages show; at 2.0.0 nothing is newer, so
        // every page shows.
        assertEquals(AuthorizationRequest.pagesByVersion.getValue(SemanticVersion(2, 0, 0)), pages("App", SemanticVersion(1, 9, 9)))
        assertEquals(allPages, pages("App", SemanticVersion(2, 0, 0)))
    }

    @Test
    fun settingsShowsEveryPage() {
        assertEquals(allPages, pages("Settings", SemanticVersion(1, 9, 9)))
    }
}
