/*
 * Combines the download manager state with persistence and permission state, spots a download that
 * has just ended, and filters on the persisted flag. One class implements all three RxJava
 * interfaces, and the three companion instances are built identically, each named for the operator
 * that takes it.
 */
package app.media2

import app.download.media.DownloadState
import app.download.media.DownloadingProgress
import app.download.media.ForbiddenState
import app.download.media.IdleItemState
import app.download.media.NoProgressState
import app.download.media.QueuedDownload
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.BiPredicate
import io.reactivex.rxjava3.functions.Predicate

class DownloadStateCombiner private constructor() : BiFunction<DownloadState, PersistenceAndPermissionState, WrappedDownloadState>,
    BiPredicate<WrappedDownloadState, WrappedDownloadState>, Predicate<Boolean> {

    override fun apply(
        resultFromDownloadManager: DownloadState,
        resultFromPersisted: PersistenceAndPermissionState
    ): WrappedDownloadState {
        val isDownloading = resultFromDownloadManager is DownloadingProgress
                || resultFromDownloadManager is QueuedDownload
        val isPersisted = resultFromPersisted.isPersisted
        // Branch order matters: an active or queued download wins even for persisted media, then
        // persisted media, then permission. For example, persisted and idle yields (true,
        // IdleItemState, NoProgressState).
        return when {
            isDownloading
            -> WrappedDownloadState(isPersisted, resultFromDownloadManager, resultFromDownloadManager)
            isPersisted
            -> WrappedDownloadState(true, resultFromDownloadManager, NoProgressState)
            // A forbidden download replaces both states, hiding whatever the manager reported.
            !resultFromPersisted.isDownloadAllowed
            -> WrappedDownloadState(false, ForbiddenState, ForbiddenState)
            resultFromDownloadManager == IdleItemState
            -> WrappedDownloadState(false, resultFromDownloadManager, resultFromDownloadManager)
            else
            -> WrappedDownloadState(false, resultFromDownloadManager, IdleItemState)
        }
    }

    /**
     * True only when the previous combined state was downloading or queued and the new combined
     * state is idle, unless the new state is unpersisted with an idle transient state. For
     * example, a queued item followed by (false, X, IdleItemState), where X is any non-idle state
     * that is not downloading, gives true. Followed by (false, IdleItemState, IdleItemState), it
     * gives false.
     */
    override fun test(first: WrappedDownloadState, second: WrappedDownloadState): Boolean =
        (second.transientDownloadState != IdleItemState || second.persistedDownloadState) && (
                (first.combinedDownloadState is DownloadingProgress ||
                        first.combinedDownloadState is QueuedDownload
                        ) && second.combinedDownloadState == IdleItemState
                )

    /**
     * Passes only false, so as a filter it lets unpersisted items through and ends the stream
     * empty for persisted ones.
     */
    override fun test(isPersisted: Boolean): Boolean = !isPersisted

    companion object {
        @JvmField
        val PERSISTED_FILTER = DownloadStateCombiner()

        @JvmField
        val COMBINER = DownloadStateCombiner()

        @JvmField
        val CHANGE_FILTER = DownloadStateCombiner()
    }
}
