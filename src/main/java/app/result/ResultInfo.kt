package app.result

/** The print camera's state: its battery charge in percent, the films left and whether it is ready. */
data class ResultInfo(val batteryLevel: Int, val remainingFilms: Int, val isReady: Boolean)
