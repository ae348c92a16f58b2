package app.camera.state

/**
 * A step of pairing a camera over Bluetooth, as the add-camera wizard reports it: the pairing
 * handler tracks each step, and the connect step shows the ones it has a text for.
 */
interface ProgressState

/** Connecting to the camera over Bluetooth. */
object Connecting : ProgressState

/** Connected over Bluetooth. */
object BluetoothConnected : ProgressState

/** Checking which Wi-Fi band the phone and the camera share. */
object FrequencyCheck : ProgressState

/** The camera's Wi-Fi restarts. */
object ProgressStarted : ProgressState

/** The phone's client data is written to the camera. */
object ProgressDone : ProgressState

/** The encryption keys are exchanged. */
object ProgressDoneEncrypted : ProgressState

/** Pairing failed. */
object ProgressFailed : ProgressState

/** The camera's Wi-Fi credentials are read. */
object WifiCredentialsRead : ProgressState

/** The camera told its firmware version while pairing. */
data class CameraInfoReceived(val info: String?) : ProgressState

object WifiConnected : ProgressState

/** The pairing's last step: the camera took this phone's id and name. */
object ConnectionCompleted : ProgressState
