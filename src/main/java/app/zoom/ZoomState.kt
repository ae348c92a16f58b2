package app.zoom

/** The camera's digital zoom as the live view shows it. */
sealed interface ZoomState

/** The camera has no digital zoom. */
object ZoomStateEmpty : ZoomState

/** One digital zoom step only, without a menu. */
data class ZoomStateSingle(val zoom: DigitalZoom) : ZoomState

/** The digital zoom steps to pick from, and the one in use. */
data class ZoomStateWithMenu(val options: List<DigitalZoom>, val selected: DigitalZoom) : ZoomState
