package app.gallery5

import app.gallery.GalleryHeader

/** The camera gallery's header; the fragment lets its listener go in onDestroy. */
class CameraGalleryHeader : GalleryHeader {
    override var listener: Any? = null
}
