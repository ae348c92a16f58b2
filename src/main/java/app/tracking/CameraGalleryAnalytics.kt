package app.tracking

/** The camera gallery's analytics. */
class CameraGalleryAnalytics : GalleryAnalytics
