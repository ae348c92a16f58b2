package firmwareactions

/**
 * A user choice on the firmware update screen, sent from the activity to its view model.
 */
interface FirmwareUpdateAction
