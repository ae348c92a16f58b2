/*
 * Drives the What's New pager. The companion builds the starting state from the analytics source
 * and the installed version, and init logs a displayed event. The pager and buttons then call the
 * three public methods, which change the state through setState or emit Finish through sendEvent.
 * Only onPageSelected changes the button configuration, so it must run for each settled page for
 * the Next and Finish label to stay correct.
 */
package feature.whatsnew

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.sdk.SemanticVersion
import app.ui.screens.AppBarConfiguration
import app.ui.screens.ButtonConfiguration
import com.evrerex.oneleicaapp.R
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import viewmodel.TaskViewModel

internal class WhatsNewViewModel(
    appInfo: AppVersionInfo,
    private val analyticsTracker: AnalyticsTracker,
    analyticsSource: String
) : TaskViewModel<WhatsNewUiState>(WhatsNewViewModel.initialState(analyticsSource, appInfo)) {
    /**
     * Makes the last-screen event fire at most once per view model, even if the user pages back
     * and forth.
     */
    private var isTracked = false

    companion object {
        private fun initialState(analyticsSource: String, appInfo: AppVersionInfo): WhatsNewUiState {
            // From Settings every version's pages are shown. Otherwise only versions strictly
            // newer than the installed one are kept, compared by major, then minor, then patch:
            // installed 2.3.0 keeps 2.4.0 and 3.0.0 but drops 2.3.0 and 1.9.9. If nothing is
            // newer, the list falls back to all pages.
            val allPages = if (analyticsSource == "Settings") {
                AuthorizationRequest.pagesByVersion.values.flatten()
            } else {
                // Only pages of versions newer than the given one
                AuthorizationRequest.pagesByVersion.filter { (version, _) ->
                    compareValuesBy(version, appInfo.version, SemanticVersion::major, SemanticVersion::minor, SemanticVersion::patch) > 0
                }.flatMapTo(ArrayList()) { (_, value) ->
                    value
                }.ifEmpty { AuthorizationRequest.pagesByVersion.values.flatten() }
            }.toPersistentList()

            return WhatsNewUiState(
                pages = allPages,
                currentPage = allPages.first(),
                currentPageButtonConfiguration = ButtonConfiguration(0),
                appBarConfiguration = AppBarConfiguration(),
                events = persistentListOf()
            )
        }
    }

    init {
        analyticsTracker.logEvent(
            AnalyticsEvent(
                "What's New displayed",
                mapOf("from" to analyticsSource, "showLocationLogging" to false)
            )
        )
    }

    /**
     * The pager reports each page it settles on. The last page gets Finish, the others Next.
     */
    fun onPageSelected(index: Int) {
        val current = state.value
        if (index == current.pages.lastIndex && !isTracked) {
            isTracked = true
            analyticsTracker.logEvent(AnalyticsEvent("Viewed What's New Last Screen", emptyMap<String, Any>()))
        }
        // The index is used unchecked, so a value outside pages throws IndexOutOfBoundsException
        // before any state changes.
        val currentPage = current.pages[index]
        val buttonConfiguration = if (index == current.pages.lastIndex) {
            ButtonConfiguration(R.string.whats_new_finish)
        } else {
            ButtonConfiguration(R.string.whats_new_next)
        }
        setState { it.copy(currentPage = currentPage, currentPageButtonConfiguration = buttonConfiguration) }
    }

    /**
     * On the last page the flow finishes; elsewhere it moves to the next page.
     */
    fun onPrimaryButtonClicked() {
        val current = state.value
        // The position is found by equality with currentPage. With two equal pages, indexOf
        // returns the first one.
        val index = current.pages.indexOf(current.currentPage)
        if (index == current.pages.lastIndex) {
            sendEvent(WhatsNewEvent.Finish)
        } else {
            setState { it.copy(currentPage = current.pages[index + 1]) }
        }
    }

    /**
     * Closing ends the flow from any page with the same event the last page's button sends.
     */
    fun onCloseClicked() {
        sendEvent(WhatsNewEvent.Finish)
    }
}
