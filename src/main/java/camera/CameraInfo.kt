package camera

/** A paired camera as geotagging names it: id is its Bluetooth address. */
data class CameraInfo(val id: String, val name: String, val model: String)
