package app.storage

/** Where a media object's file is kept; None when the repository keeps no file of its own. */
enum class ObjectStorage {
    None,
}
