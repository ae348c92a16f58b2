package app.media3

/**
 * What the connected camera offers its media repository: a connection fast enough for medium
 * thumbnails, integral downloads, and whether JPG is the preferred format.
 */
data class ConnectionFlags(
    val hasFastConnection: Boolean,
    val isIntegralDownloadSupported: Boolean,
    val preferJpg: Boolean,
)
