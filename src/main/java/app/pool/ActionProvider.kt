package app.pool

import app.gallery.GalleryAction

/** Gives the actions a gallery's bottom bar shows. */
interface ActionProvider {
    fun actions(): List<GalleryAction>
}
