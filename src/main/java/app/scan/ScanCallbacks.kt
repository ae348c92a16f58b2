package app.scan

/** The scan side of the Bluetooth client, as the client's service pair holds it: ScanManager is it. */
interface ScanCallbacks
