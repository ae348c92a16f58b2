package app.liveview

/** The camera's current Look as the live view shows it: a Look ([ActiveLook]) or none. */
interface LiveViewAction

object NoActiveLook : LiveViewAction
