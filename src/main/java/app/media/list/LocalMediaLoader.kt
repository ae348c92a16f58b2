/*
 * Loads media from a LocalMediaStore and hands filtering and sorting to
 * LocalMediaSource.fetchLocalMedia, called inside the block given to e4_2.a. Refresh triggers come
 * from k0_2.e.
 */
package app.media.list

import Jd.h0_2
import Jd.k0_2
import Pf.K_2
import U6.e4_2
import analytics4.AnalyticsTracker
import app.camera.metadata.LocalMetaData
import gallery.filter.SortFilters
import app.download.media.DownloadController
import filter.LightFilterHandler
import loader.ConstraintTracker
import local.LocalMediaSource
import app.search.StateWrapper
import storage.LocalMediaStore

/**
 * Media list loader for locally stored media.
 */
class LocalMediaLoader(
    val repository: LocalMediaStore,
    val downloader: LocalMediaSource,
    searchStateLoader: StateWrapper,
    filterHandler: LightFilterHandler,
    downloadController: DownloadController,
    analytics: AnalyticsTracker,
) : ConstraintTracker(
    filterHandler,
    searchStateLoader,
    downloadController,
    analytics,
    Zd.e_2.c,
) {
    override fun filterAndSort(state: SortFilters, unfilteredMediaObjects: List<*>): Ad.y_2<*> {
        return e4_2.a(K_2.a) {
            downloader.fetchLocalMedia(unfilteredMediaObjects, state)
        }
    }

    override fun observeMediaObjects(): Ad.g_2<*> {
        return repository.observeMedia()
    }

    override fun observeRefreshTriggers(): Ad.g_2<*> {
        return k0_2.e
    }

    override fun toMediaIds(unfilteredMediaObjects: List<*>): h0_2<*> {
        // Every element must be a LocalMetaData, or a ClassCastException is thrown. Example: two
        // items give their two ids in the same order.
        return Ad.y_2.g(unfilteredMediaObjects.map { (it as LocalMetaData).id })
    }
}
