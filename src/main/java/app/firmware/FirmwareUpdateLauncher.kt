package app.firmware

/** Starts a camera's firmware update from a screen that registered a result launcher for it. */
interface FirmwareUpdateLauncher
