package app.camera.state

/**
 * The steps of connecting to a camera over Bluetooth, as the connect stream reports them.
 * app.connection.ConnectionStateHandler maps each one to a ConnectionProcessState, without an else
 * branch; DateTimeSync, WifiFrequencyChangeCommand and SuccessConnect are the others.
 */
sealed interface ConnectionState

/** Waiting for the camera to wake up and advertise. */
object StateSearching : ConnectionState

object StateBluetoothConnected : ConnectionState

object StateCheckingWifiFrequency : ConnectionState

object StateRestartingWifi : ConnectionState

object StateWritingClientData : ConnectionState

object StateClientDataWritten : ConnectionState

/** The camera's firmware version as read over Bluetooth; null when the camera sent none. */
data class StateReadFirmwareVersion(val camera: String?) : ConnectionState

/** Pairing: the Bluetooth link is up, the app id is written next. */
object SelectionOption : ConnectionState

/** Pairing: the app id is written, the friendly name is written next. */
object StateFriendlyNameWritten : ConnectionState

/** Pairing: the client data write is finished. */
object StateWriteCompleted : ConnectionState

/** Pairing: the camera's revision as read over Bluetooth; null when the camera sent none. */
data class StateReadRevision(val revision: String?) : ConnectionState
