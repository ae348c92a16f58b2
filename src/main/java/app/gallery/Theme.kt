package app.gallery

/**
 * The colour scheme of a gallery screen: the phone's gallery is light, the camera's dark.
 */
enum class Theme {
    LIGHT,
    DARK,
}
