/*
 * Maps values from the details screen's reactive streams to narrower values, with the mapping
 * chosen by the integer type given at construction. It turns metadata into its video-format flag,
 * and a download state into an in-progress flag or an icon status. It turns the bottom-bar view
 * state into its progress indicator or a filtered action list. The companion constants are the
 * shared, pre-typed instances. Each branch casts its input unchecked, so an input of the wrong
 * type fails at that cast, while the cast to R is erased and never fails on its own.
 */
package app.details

import app.download.media.CompletedDownload
import app.download.media.DownloadState
import app.download.media.DownloadingProgress
import app.download.media.FailedDownload
import app.download.media.IdleItemState
import app.download.media.QueuedDownload
import app.gallery.GalleryAction
import app.gallery.GalleryBottomActionTag
import app.gallery.ProgressState
import app.media2.MediaInfo
import app.media2.MetaData

/**
 * The mapping is picked from type on every apply call; type values without a branch, such as 11,
 * fall through to the else branch.
 */
class BottomActionMapper<T : Any?, R : Any?>(
    private val type: Int
) : Dd.g_2<T, R> {

    override fun apply(t: T): R {
        return when (type) {
            0 -> {
                val viewState = t as MetaData
                viewState.hasVideoFormat as R
            }
            1 -> {
                // True only while the download is queued or running; for example, a completed or
                // failed state maps to false.
                val downloadState = t as DownloadState
                (downloadState is QueuedDownload || downloadState is DownloadingProgress) as R
            }
            2 -> {
                val actionsViewState = t as CameraDetailsBottomActionViewState
                actionsViewState.actions.filter { action ->
                    action.kind == GalleryBottomActionTag.FAVORITE
                } as R
            }
            3 -> {
                val actions = t as List<GalleryAction>
                // An empty list maps to null, so downstream code must handle the absent case.
                actions.firstOrNull() as R
            }
            4 -> {
                val state = t as CameraDetailsBottomActionViewState
                // Together with case 6 this splits the actions into primary and non-primary lists,
                // and every action lands in exactly one of them.
                state.actions.filter { action ->
                    action.isPrimary
                } as R
            }
            5 -> {
                val actions = t as List<GalleryAction>
                actions.firstOrNull() as R
            }
            6 -> {
                val state = t as CameraDetailsBottomActionViewState
                state.actions.filterNot { action ->
                    action.isPrimary
                } as R
            }
            7 -> {
                val state = t as CameraDetailsBottomActionViewState
                state.progressIndicator as R
            }
            8 -> {
                val downloadState = t as DownloadState
                // Emits the download status for the icon; a download flagged as integral emits nothing
                when (downloadState) {
                    is IdleItemState, is FailedDownload -> Ad.n_2.r(NotDownloaded)
                    is CompletedDownload -> Ad.n_2.r(Completed)
                    is QueuedDownload -> Ad.n_2.r(Queued)
                    is DownloadingProgress -> {
                        if (downloadState.integral) {
                            Md.H_2.d
                        } else {
                            Ad.n_2.r(Downloading(downloadState.progress))
                        }
                    }
                } as R
            }
            // Same body as case 0.
            9 -> {
                val metaData = t as MetaData
                metaData.hasVideoFormat as R
            }
            10 -> t as MediaInfo as R
            else -> {
                // Same test as case 1; SHARE_VISIBLE_FILTER (type 11) reaches here, so a queued
                // download gives true and an idle one gives false.
                val downloadState = t as DownloadState
                (downloadState is QueuedDownload || downloadState is DownloadingProgress) as R
            }
        }
    }

    companion object {
        @JvmField val TITLE_MAPPER = BottomActionMapper<MetaData, Boolean>(0)
        @JvmField val FAVORITE_ACTIONS_MAPPER = BottomActionMapper<DownloadState, Boolean>(1)
        @JvmField val FAVORITE_ACTIONS_FILTER = BottomActionMapper<CameraDetailsBottomActionViewState, List<GalleryAction>>(2)
        @JvmField val FIRST_ACTION_MAPPER = BottomActionMapper<List<GalleryAction>, GalleryAction?>(3)
        @JvmField val SHARE_ACTIONS_MAPPER = BottomActionMapper<CameraDetailsBottomActionViewState, List<GalleryAction>>(4)
        @JvmField val FIRST_SHARE_ACTION_MAPPER = BottomActionMapper<List<GalleryAction>, GalleryAction?>(5)
        @JvmField val NOT_FAVORITE_ACTIONS_FILTER = BottomActionMapper<CameraDetailsBottomActionViewState, List<GalleryAction>>(6)
        @JvmField val VIEW_STATE_MAPPER = BottomActionMapper<CameraDetailsBottomActionViewState, ProgressState>(7)
        @JvmField val DOWNLOAD_STATE_MAPPER = BottomActionMapper<DownloadState, Any>(8)
        @JvmField val TITLE_FROM_RESULT_MAPPER = BottomActionMapper<MetaData, Boolean>(9)
        @JvmField val RESULT_MAPPER = BottomActionMapper<MediaInfo, MediaInfo>(10)
        @JvmField val SHARE_VISIBLE_FILTER: BottomActionMapper<Any, Any?> = BottomActionMapper(11)
    }
}
