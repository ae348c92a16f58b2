/*
 * Holds metadata for one zip entry. Numeric fields default to -1 and the optional times and
 * attributes to null, while extraFields starts empty and is filled after construction.
 */
package zip

import filesystem.SelectionType

class ZipEntryInfo(
    val canonicalPath: SelectionType,
    val isDirectory: Boolean,
    val comment: String = "",
    val compressedSize: Long = -1,
    val size: Long = -1,
    val offset: Long = -1,
    val method: Int = -1,
    val crc: Long = -1,
    val versionMadeBy: Int = -1,
    val versionNeeded: Int = -1,
    val lastModifiedTime: Long? = null,
    val lastAccessTime: Long? = null,
    val creationTime: Long? = null,
    val diskNumber: Int? = null,
    val internalAttributes: Int? = null,
    val externalAttributes: Int? = null
) {
    val extraFields = ArrayList<ByteArray>()
}
