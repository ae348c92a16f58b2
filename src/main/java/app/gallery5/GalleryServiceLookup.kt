/*
 * Supplies the fragment's lazily resolved dependencies: index 0 returns the host activity and each
 * other index asks the fragment's Koin scope for one type, with indexes above 6 all giving
 * DarkFilterDialog.
 */
package app.gallery5

import app.camera.connection.ConnectionState
import camera.CameraContext
import app.download.media.MediaDownloadManager
import app.filters.DarkFilterRepository
import filter.DarkFilterDialog
import app.search.SearchStateLoader
import org.koin.android.ext.android.getKoinScope

/** Lazy dependencies of [CameraGalleryFragment], selected by [index]. */
class GalleryServiceLookup(private val fragment: CameraGalleryFragment, private val index: Int) : () -> Any {
    override fun invoke(): Any {
        val f = fragment
        when (index) {
            0 -> {
                // requireActivity throws IllegalStateException when the fragment is not attached.
                return f.requireActivity()
            }
            1 -> {
                // A null qualifier and null parameters request the default definition; Koin throws
                // if the scope has none for the type.
                return f.getKoinScope().get<Any>(SearchStateLoader::class, null, null)
            }
            2 -> {
                return f.getKoinScope().get<Any>(DownloadedIconGetter::class, null, null)
            }
            3 -> {
                return f.getKoinScope().get<Any>(ConnectionState::class, null, null)
            }
            4 -> {
                return f.getKoinScope().get<Any>(MediaDownloadManager::class, null, null)
            }
            5 -> {
                return f.getKoinScope().get<Any>(CameraContext::class, null, null)
            }
            6 -> {
                return f.getKoinScope().get<Any>(DarkFilterRepository::class, null, null)
            }
            else -> {
                return f.getKoinScope().get<Any>(DarkFilterDialog::class, null, null)
            }
        }
    }
}
