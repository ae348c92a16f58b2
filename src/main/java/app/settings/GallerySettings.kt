package app.settings

import gallerystate.PreferenceSignal
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The gallery's stored preferences. The scaffold sends Reset on signals when the camera goes away.
 */
class GallerySettings {
    val signals: PublishSubject<PreferenceSignal> = PublishSubject.create()
}
