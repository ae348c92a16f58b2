package app.sort

/** The camera gallery's sort order: newest first unless the user chose otherwise; a filter reset restores it. */
class GallerySort {
    var newestFirst = true

    fun reset() {
        newestFirst = true
    }
}
