package app.gallery

/**
 * The actions under a media page.
 */
enum class GalleryBottomActionTag {
    DELETE,
    SHARE,
    EDIT,
    FAVORITE,
    INFO,
    PRINT,
}
