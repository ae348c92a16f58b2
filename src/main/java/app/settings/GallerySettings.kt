package app.settings

import filterrepository.DarkFilterRepository
import gallerystate.PreferenceSignal
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The camera gallery's stored preferences. The scaffold sends Reset on signals when the camera
 * goes away, which clears the camera gallery's filters.
 */
class GallerySettings(private val filters: DarkFilterRepository) {
    val signals: PublishSubject<PreferenceSignal> = PublishSubject.create()

    init {
        signals.filter { it == PreferenceSignal.Reset }.subscribe {
            filters.saveSelectedFilters(emptyList())
            filters.selectedFiltersSubject().onNext(filters.selectedFilters())
        }
    }
}
