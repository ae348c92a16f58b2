package app.firmwareupdate

/** Connecting to the camera. */
object ConnectionState : UpdateState

/** The firmware is downloaded: the camera can be updated. */
object PrintSession : UpdateState

/** An update is found and not yet downloaded. */
object WarningType : UpdateState

/** The update is being cancelled. */
object Cancelling : UpdateState
