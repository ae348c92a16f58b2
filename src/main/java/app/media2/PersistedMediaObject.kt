/*
 * Holds one cached media file: its unique id, the absolute path of the photo and its size, which
 * UniqueIdMapper fills from File.length().
 */
package app.media2

import hashing.HashHelper

class PersistedMediaObject(
    val uniqueId: String,
    val photoPath: String,
    val fileSize: Long
) {
    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        // Two objects are equal only when id, path and size all match; any other type, null
        // included, is unequal.
        if (obj is PersistedMediaObject) {
            val that = obj
            val thatUniqueId = that.uniqueId
            return if (uniqueId == thatUniqueId) {
                if (photoPath == that.photoPath) {
                    fileSize == that.fileSize
                } else {
                    false
                }
            } else {
                false
            }
        }
        return false
    }

    /**
     * Built from the same three fields that equals compares, with the id's hash scaled by 31
     * before HashHelper.mix folds in the path.
     */
    override fun hashCode(): Int {
        return fileSize.hashCode() + HashHelper.mix(
            photoPath,
            uniqueId.hashCode() * 31,
            31
        )
    }

    override fun toString(): String {
        return "PersistedMediaObject(uniqueId=" + uniqueId + ", photoPath=" + photoPath + ", fileSize=" + fileSize + ")"
    }
}
