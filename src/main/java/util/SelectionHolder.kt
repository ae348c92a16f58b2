package util

/** Holds the ids of the selected media objects of a gallery. */
interface SelectionHolder {
    fun selectedIds(): Set<String>

    fun select(ids: MutableSet<String>)
}
