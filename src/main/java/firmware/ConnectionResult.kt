package firmware

/** How connecting to the camera for a transfer ended. */
interface ConnectionResult

object Connected : ConnectionResult

/** message names the failure; title and description are string resources. */
data class ConnectionFailed(val message: String, val titleRes: Int, val descriptionRes: Int) : ConnectionResult
