package app.camera.metadata

/**
 * The step of one database migration from startVersion to endVersion. The migration statements
 * themselves are not in the sources; a new database is created at the latest version.
 */
class MetadataRange(val startVersion: Int, val endVersion: Int, val kind: Int)
