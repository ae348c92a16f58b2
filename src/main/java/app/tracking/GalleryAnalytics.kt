package app.tracking

/** A gallery screen's analytics. */
interface GalleryAnalytics
