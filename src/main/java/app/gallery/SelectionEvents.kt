package app.gallery

/** Selection mode began with a long press on this media object. */
class SelectionStarted(val mediaObjectId: String)

/** Selection mode ended. */
object SelectionEnded
