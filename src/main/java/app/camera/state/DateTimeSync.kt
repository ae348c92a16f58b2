package app.camera.state

/**
 * Tracks the progress of synchronizing the mobile device's date/time with the camera.
 *
 * @property step The current step of the date/time synchronization.
 */
data class DateTimeSync(val step: SelectionType) : ConnectionState
