package app.gallery5

/** The camera gallery as its presenter drives it. */
interface GalleryView
