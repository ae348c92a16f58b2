package app.stats

import camera.CameraModel

/** How long the first page and all of a gallery's thumbnails took to load, for one camera model. */
class ThumbnailStats(val model: CameraModel) {
    var loaded = 0
    var firstPageMillis: Long? = null
    var lastMillis: Long? = null
}
