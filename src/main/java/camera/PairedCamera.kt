package camera

/** A bonded camera that geotagging syncs the location to. */
data class PairedCamera(val info: CameraInfo)
