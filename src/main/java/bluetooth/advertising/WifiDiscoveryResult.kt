package bluetooth.advertising

import leica.NetworkCameraInfo

/**
 * Wi-Fi discovery result.
 * @property cameraInfo Camera info that was discovered by the Wi-Fi discovery process.
 * @property discoveryTimestamp Timestamp when [cameraInfo] was discovered.
 */
data class WifiDiscoveryResult(val cameraInfo: NetworkCameraInfo,
                               val discoveryTimestamp: Long) : RetryPolicy()
