/*
 * A MediaDetailPresenter pushes each change of loading, page, media and bar mode through these
 * calls; the screen keeps its own state.
 */
package app.ui.main

import app.media2.MediaInfo
import java.io.File

/**
 * The detail screen that a MediaDetailPresenter drives.
 */
interface ViewTarget {
    fun showLoading(isLoading: Boolean, animate: Boolean)

    fun showPage(index: Int, requestedPosition: Int, pageReselected: Boolean, force: Boolean)

    fun showError(error: Throwable)

    fun showFavourite(isFavourite: Boolean)

    fun showMedia(mediaInfo: MediaInfo, file: File?)

    fun onImmersiveChanged(isImmersive: Boolean, shouldAnimate: Boolean)
}
