package app.state

/** The state a screen shows for a failure. */
interface ErrorState
