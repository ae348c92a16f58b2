package selection

/** Something that happened to the selection on a media detail page. */
sealed interface SelectionEvent

/** The page's media was selected or unselected. */
data class SelectionToggled(val selected: Boolean) : SelectionEvent
