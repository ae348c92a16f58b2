package app.common

/** A gallery's selection: whether selection mode is on and which media object ids are selected. */
interface SelectionSource {
    val isSelectionMode: Boolean
    val values: MutableSet<String>
}
