/*
 * Loads media ids from a MediaRepository source, filters them by download state and sorts them.
 * filterAndSort turns the download options in SortFilters into three flags and hands them with the
 * list to DownloadFilterFunction. SortFunction then sorts the filtered result. Refresh triggers
 * come from the download state store's stateUpdates and initialState.
 */
package app.media.list

import Jd.h0_2
import analytics4.AnalyticsTracker
import gallery.filter.SortFilters
import app.download.media.DownloadController
import filter.DarkFilterHandler
import kotlin.jvm.internal.Ref
import loader.ConstraintTracker
import reactive.SingleSources
import app.media2.MediaRepository
import app.search.SearchStateLoader
import selection.DownloadFilterFunction
import sorting.SortFunction
import transfer.DownloadStateStore

/**
 * Media list loader backed by [MediaRepository].
 */
class FilteredMediaLoader(
    val repositories: Ad.g_2<MediaRepository>,
    val downloadStateStore: DownloadStateStore,
    val mediaFilter: MediaObjectFilter,
    filterHandler: DarkFilterHandler,
    searchLoader: SearchStateLoader,
    downloadController: DownloadController,
    analytics: AnalyticsTracker,
) : ConstraintTracker(
    filterHandler,
    searchLoader,
    downloadController,
    analytics,
    Zd.e_2.c,
) {

    override fun filterAndSort(state: SortFilters, unfilteredMediaObjects: List<*>): Ad.y_2<*> {
        val downloadFilter = state.downloadFilter
        val showDownloaded = downloadFilter.showDownloaded
        val showUnavailable = downloadFilter.showUnavailable
        val showNotDownloaded = downloadFilter.showNotDownloaded
        // True if any of the four options is set, including showDownloading. Example: with only
        // showDownloading set, isFiltering is true and all three flags below stay false.
        val isFiltering =
            showNotDownloaded || showUnavailable || downloadFilter.showDownloading || showDownloaded

        // These holders are handed to DownloadFilterFunction; each starts as false until it is set
        // below.
        val unavailableValue = Ref.BooleanRef()
        val notDownloadedValue = Ref.BooleanRef()
        val downloadedValue = Ref.BooleanRef()

        // Without any selected option every state is shown.
        if (isFiltering) {
            unavailableValue.element = showUnavailable
            notDownloadedValue.element = showNotDownloaded
            downloadedValue.element = showDownloaded
        } else {
            unavailableValue.element = true
            notDownloadedValue.element = true
            downloadedValue.element = true
        }
        val filtered = SingleSources.firstOf(repositories, repositories)
            .h(
                DownloadFilterFunction(
                    unfilteredMediaObjects,
                    state,
                    unavailableValue,
                    notDownloadedValue,
                    downloadedValue,
                    1,
                ),
            )
        // Sorting runs on the filtered result, with this loader passed to SortFunction.
        return Nd.h_2(filtered, SortFunction(3, state, this), 0)
    }

    override fun observeMediaObjects(): Ad.g_2<*> {
        val bufferSize = Ad.g_2.d
        // Each repository is mapped to all its media object ids through allMediaIdsSelector; the
        // same bufferSize value is given for both size arguments.
        return repositories.j(allMediaIdsSelector, bufferSize, bufferSize)
    }

    override fun observeRefreshTriggers(): Ad.g_2<*> {
        return downloadStateStore.stateUpdates.z(downloadStateStore.initialState)
    }

    override fun toMediaIds(unfilteredMediaObjects: List<*>): h0_2<*> {
        // No conversion is done here: the list passes through unchanged as the id list.
        return Ad.y_2.g(unfilteredMediaObjects)
    }
}
