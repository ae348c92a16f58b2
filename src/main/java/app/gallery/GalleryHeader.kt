package app.gallery

/** The header over a gallery's grid; its listener hears the header's actions. */
interface GalleryHeader {
    var listener: Any?
}
