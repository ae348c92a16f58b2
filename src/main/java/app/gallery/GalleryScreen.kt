package app.gallery

/** A gallery screen under an app bar that others may collapse. */
interface GalleryScreen {
    fun collapseAppBar()
}
