package app.gallery5

import app.camera.connection.ConnectionStateSource
import app.download.CameraDownloadHandler
import app.thumbnails.ThumbnailLoadingTracker
import app.tracking.CameraGalleryAnalytics
import org.koin.android.ext.android.get

/**
 * The camera gallery's lazy collaborators, by index: 0 the activity (owner of the scaffold's view
 * model), 5 the thumbnail tracker, 6 the download handler, 7 the analytics. Indices 1 to 4 back lazy
 * values that no code reads.
 */
class FragmentDependency(private val fragment: CameraGalleryFragment, private val index: Int) : () -> Any? {
    override fun invoke(): Any? = when (index) {
        0 -> fragment.requireActivity()
        5 -> ThumbnailLoadingTracker(fragment.get<ConnectionStateSource>())
        6 -> CameraDownloadHandler()
        7 -> CameraGalleryAnalytics()
        else -> null
    }
}
