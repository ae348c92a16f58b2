package app.instructions

/** What the instruction screen acts on once: a failed load, or the user closing it. */
sealed interface StateEvent

/** The steps for this model and instruction type could not be loaded. */
object LoadFailed : StateEvent

/** The screen is to close. */
object Close : StateEvent
