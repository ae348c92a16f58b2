/*
 * Holds an absolute path together with three related identifier strings.
 */
package app.camera.metadata

data class UniqueId(val absolutePath: String, val uniqueId: String, val mediaObjectId: String, val bmsUniqueId: String)
