package app.gallery4

/** A partial rebind of one grid cell. */
sealed interface ChangePayload

/** The cell's selection changed. */
data class SelectionPayload(val selected: Boolean) : ChangePayload

/** The cell is animated, as when it is opened. */
object AnimatePayload : ChangePayload
