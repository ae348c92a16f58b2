package app.camera.state

/**
 * A geographic location fix.
 *
 * @param latitude The latitude in decimal degrees.
 * @param longitude The longitude in decimal degrees.
 * @param altitude The altitude of the fix.
 * @param accuracy The accuracy of the fix.
 * @param timestamp The time of the fix.
 * @param metaInfo Additional information attached to the fix.
 */
data class GeoLocation(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    val metaInfo: GeoMetaInfo = GeoMetaInfo(),
) {
    /**
     * Prints the label LeicaLocation rather than the class name, so log text differs from the
     * default data class form.
     */
    override fun toString(): String =
        "LeicaLocation(latitude=$latitude, longitude=$longitude, altitude=$altitude, accuracy=$accuracy" +
            ", timestamp=$timestamp, metaInfo=$metaInfo)"
}
