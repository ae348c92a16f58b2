package app.callbacks

import app.gallery5.CameraGalleryFragment
import app.gallery5.GalleryPresenter
import app.thumbnails.ThumbnailLoadingTracker

/**
 * Kind 1: the thumbnail metrics failed; the error is logged and the tracking ends. Kind 19: the
 * download/share dialog's result; the camera's media may have changed, so the gallery refreshes.
 */
class Callback(private val kind: Int, private val target: Any) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            1 -> {
                timber.log.Timber.e(value as Throwable, "ThumbnailTracker: metrics failed")
                (target as ThumbnailLoadingTracker).metricsDisposable?.dispose()
            }
            else -> ((target as CameraGalleryFragment).mvpDelegate.presenter as GalleryPresenter).refreshSubject.onNext(Unit)
        }
    }
}
