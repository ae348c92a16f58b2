package app.gallery5

/** What makes the camera gallery load the thumbnails around a position: new media, or a list that stopped scrolling. */
internal interface MediaEvent

/** The first and last positions of a list that the screen shows. */
internal data class VisiblePositions(val firstPosition: Int, val lastPosition: Int)
