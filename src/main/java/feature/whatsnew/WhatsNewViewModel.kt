package feature.whatsnew

import analytics4.AnalyticsEvent
import analytics4.AnalyticsTracker
import app.sdk.MajorProperty
import app.sdk.MinorProperty
import app.sdk.PatchProperty
import app.ui.screens.AppBarConfig
import app.ui.screens.ButtonConfiguration
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import viewmodel.TaskViewModel

internal class WhatsNewViewModel(
    appInfo: AppVersionInfo,
    private val analyticsTracker: AnalyticsTracker,
    analyticsSource: String
) : TaskViewModel<WhatsNewUiState>(WhatsNewViewModel.initialState(analyticsSource, appInfo)) {
    private var isTracked = false

    companion object {
        private fun initialState(analyticsSource: String, appInfo: AppVersionInfo): WhatsNewUiState {
            // "Settings" shows every page. Other sources keep only versions greater than
            // appInfo.version, compared by MajorProperty, then MinorProperty, then PatchProperty,
            // where the first unequal one decides. If none are newer, all pages are shown. Pages
            // keep the map's iteration order.
            val allPages = if (analyticsSource == "Settings") {
                AuthorizationRequest.pagesByVersion.values.flatten()
            } else {
                // Only pages of versions newer than the given one
                AuthorizationRequest.pagesByVersion.filter { (version, _) ->
                    compareValuesBy(version, appInfo.version, MajorProperty, MinorProperty, PatchProperty) > 0
                }.flatMapTo(ArrayList()) { (_, value) ->
                    value
                }.ifEmpty { AuthorizationRequest.pagesByVersion.values.flatten() }
            }.toPersistentList()

            return WhatsNewUiState(
                pages = allPages,
                currentPage = allPages.first(),
                currentPageButtonConfiguration = ButtonConfiguration(0),
                appBarConfiguration = AppBarConfig(),
                events = persistentListOf()
            )
        }
    }

    /**
     * Logged once per instance, at construction; showLocationLogging is always false.
     */
    init {
        analyticsTracker.logEvent(
            AnalyticsEvent(
                "What's New displayed",
                mapOf("from" to analyticsSource, "showLocationLogging" to false)
            )
        )
    }
}
