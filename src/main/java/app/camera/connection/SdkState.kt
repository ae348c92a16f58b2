package app.camera.connection

/** The camera SDK's state, one for the app; the connected-camera publisher holds it. */
object SdkState
