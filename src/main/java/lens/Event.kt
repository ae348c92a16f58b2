package lens

/** A one-shot event of the lens detection screen, kept in ObvaRenUiState.events until handled. */
interface Event

/** Reading the lens detection mode from the camera failed. */
object ObvaRenReadError : Event
