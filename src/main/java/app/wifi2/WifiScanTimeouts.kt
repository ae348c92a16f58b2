package app.wifi2

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long a scan waits for a camera's Wi-Fi network. */
object WifiScanTimeouts {
    val DEFAULT: Duration = 30.seconds
}
