package app.sofort

/** What the print camera tells about itself: its name, software version and serial number. */
data class RawCameraData(
    val ID: String?,
    val hostSoftwareVersion: String?,
    val IDSerial: String?,
)
