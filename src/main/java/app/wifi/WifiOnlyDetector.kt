package app.wifi

/**
 * Tells whether the phone is joined to a camera's Wi-Fi only. Nothing of it is called yet; the live CameraConnection takes it.
 */
class WifiOnlyDetector
