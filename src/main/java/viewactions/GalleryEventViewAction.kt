package viewactions

import app.gallery4.ConnectionState
import app.gallery4.GalleryEvent

/** Hands a gallery event to the gallery's view. */
class GalleryEventViewAction(private val event: GalleryEvent) : (ConnectionState) -> Unit {
    override fun invoke(view: ConnectionState) = view.onGalleryEvent(event)
}
