/*
 * Holds the camera-side and local media counts, either of which MediaCountLoader sets to null when
 * loading it failed, and compares them by value.
 */
package app.lambdas

class TrackingMeta(val cameraAllMediaCount: Int?, val localAllMediaCount: Int?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingMeta) {
            return false
        }
        return cameraAllMediaCount == other.cameraAllMediaCount &&
                localAllMediaCount == other.localAllMediaCount
    }

    override fun hashCode(): Int {
        // A null count hashes as 0, the same as a count of 0, but equals still tells them apart.
        var result = cameraAllMediaCount ?: 0
        result = 31 * result + (localAllMediaCount ?: 0)
        return result
    }

    override fun toString(): String {
        return "TrackingMeta(cameraAllMediaCount=$cameraAllMediaCount, localAllMediaCount=$localAllMediaCount)"
    }

}
