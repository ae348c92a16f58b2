package app.camera.state

/** A step of pairing a camera and joining its Wi-Fi, as the pairing step shows its progress. */
interface ProgressState

/** The camera's Wi-Fi is being set up. */
object ProgressStarted : ProgressState

/** The phone's data was written to the camera. */
object ProgressDone : ProgressState

/** Pairing failed. */
object ProgressFailed : ProgressState
