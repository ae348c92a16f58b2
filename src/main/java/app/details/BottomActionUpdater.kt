/*
 * Applies icon view-state events to the bottom-bar view state held by the container, with one
 * event kind per integer type. Every branch casts composableScreen.holder and takes the value from
 * K() with a non-null assertion, so a null result throws before anything is passed on. It then
 * builds a replacement in which only actions of one GalleryBottomActionTag are copied with new
 * fields, and passes that to f. Actions of other kinds are kept as the same objects, and if no
 * action has the matching kind the replacement equals the current state.
 */
package app.details

import app.container.ComponentContainer
import app.gallery.DeterminateProgress
import app.gallery.GalleryBottomActionTag
import app.gallery.HiddenProgress
import app.gallery.IndeterminateProgress
import app.media.FavoriteIconViewState

class BottomActionUpdater(private val composableScreen: ComponentContainer, private val type: Int) : Dd.e_2<Any?> {
    override fun accept(event: Any?) {
        when (type) {
            0 -> {
                val viewState = event as DeleteIconViewState
                val subject = composableScreen.holder as ae.b_2<CameraDetailsBottomActionViewState>
                val currentState = subject.K()!!
                subject.f(
                    currentState.copy(
                        actions = currentState.actions.map { action ->
                            if (action.kind == GalleryBottomActionTag.DELETE) {
                                // Delete follows only the event's enabled flag; its other fields
                                // stay as they were.
                                action.copy(
                                    isEnabled = viewState.enabled
                                )
                            } else {
                                action
                            }
                        }
                    )
                )
            }
            1 -> {
                val viewState = event as DownloadIconViewState
                val subject = composableScreen.holder as ae.b_2<CameraDetailsBottomActionViewState>
                val currentState = subject.K()!!
                val currentItems = currentState.actions
                val downloadStatus = viewState.downloadStatus
                // Unlike the other branches this builds a new state instead of copying, because
                // the progress indicator changes too. Not downloaded and completed hide it, queued
                // shows an indeterminate one, and downloading shows a determinate one with the
                // reported progress.
                subject.f(
                    CameraDetailsBottomActionViewState(
                        progressIndicator = when (downloadStatus) {
                            is NotDownloaded,
                            is Completed -> HiddenProgress
                            is Queued -> IndeterminateProgress
                            is Downloading -> DeterminateProgress(downloadStatus.progress)
                        },
                        actions = currentItems.map { action ->
                            if (action.kind == GalleryBottomActionTag.DOWNLOAD) {
                                action.copy(
                                    iconResId = when (downloadStatus) {
                                        is NotDownloaded -> 2131231064
                                        is Queued, is Downloading -> 2131231061
                                        is Completed -> 2131231049
                                    },
                                    contentDescriptionId = when (downloadStatus) {
                                        is NotDownloaded -> 2132017942
                                        is Queued, is Downloading -> 2132017944
                                        is Completed -> 2132017943
                                    },
                                    isEnabled = downloadStatus == NotDownloaded && !viewState.forceDisable
                                )
                            } else {
                                action
                            }
                        }
                    )
                )
            }
            2 -> {
                val viewState = event as FavoriteIconViewState
                val subject = composableScreen.holder as ae.b_2<CameraDetailsBottomActionViewState>
                val currentState = subject.K()!!
                val currentItems = currentState.actions
                subject.f(
                    currentState.copy(
                        actions = currentItems.map { action ->
                            if (action.kind == GalleryBottomActionTag.FAVORITE) {
                                // Visibility, enablement and the favorite flag all change at once,
                                // each taken from the event.
                                action.copy(
                                    isVisible = viewState.isVisible,
                                    isEnabled = viewState.isEnabled,
                                    favorite = viewState.isFavorite
                                )
                            } else {
                                action
                            }
                        }
                    )
                )
            }
            else -> {
                // Any type other than 0, 1 or 2 handles share events.
                val viewState = event as ShareIconViewState
                val subject = composableScreen.holder as ae.b_2<CameraDetailsBottomActionViewState>
                val currentState = subject.K()!!
                val currentItems = currentState.actions
                subject.f(
                    currentState.copy(
                        actions = currentItems.map { action ->
                            if (action.kind == GalleryBottomActionTag.SHARE) {
                                action.copy(
                                    isEnabled = viewState.enabled
                                )
                            } else {
                                action
                            }
                        }
                    )
                )
            }
        }
    }
}
