package app.gallery3

/** The MediaStore collection that a file is looked up in. */
enum class MediaType {
    IMAGES,
    VIDEO,
}
