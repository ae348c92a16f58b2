package app.gallery

/** The two thumbs of a range seek bar. */
enum class Thumb {
    MIN,
    MAX,
}
