/*
 * Parses zip timestamp extra data: it is called with a tag and size for each field or attribute
 * and writes results into three shared Ref holders. The constructor picks the format. The one
 * taking the Refs first parses NTFS attributes; the one taking the reader first parses extended
 * timestamp fields. Tags it does not handle return without reading, and handled ones read from the
 * reader's current position.
 */
package zip

import filesystem.ZipDataReader
import java.io.IOException
import kotlin.jvm.internal.Ref

class ZipTimestampParser(
    modifiedTimeRef: Ref.ObjectRef<Any?>,
    reader: ZipDataReader,
    accessTimeRef: Ref.ObjectRef<Any?>,
    createTimeRef: Ref.ObjectRef<Any?>
) : (Int, Long) -> Unit {

    // 0: extended timestamp extra field, 1: NTFS extra field
    var kind: Int = 1
        private set

    val modifiedTime: Ref.ObjectRef<Any?> = modifiedTimeRef
    val reader: ZipDataReader = reader
    val accessTime: Ref.ObjectRef<Any?> = accessTimeRef
    val createTime: Ref.ObjectRef<Any?> = createTimeRef

    /**
     * Only parameter order separates the two constructors; passing the reader first selects kind
     * 0.
     */
    constructor(
        reader: ZipDataReader,
        modifiedTimeRef: Ref.ObjectRef<Any?>,
        accessTimeRef: Ref.ObjectRef<Any?>,
        createTimeRef: Ref.ObjectRef<Any?>
    ) : this(modifiedTimeRef, reader, accessTimeRef, createTimeRef) {
        kind = 0
    }

    override fun invoke(tag: Int, size: Long) {
        when (this.kind) {
            0 -> {
                if (tag != TAG_EXTENDED_TIMESTAMP) {
                    return Unit
                } else if (size < BYTES) {
                    throw IOException(ERROR_MESSAGE)
                } else {
                    val reader = this.reader
                    val modifiedTimeRef = this.modifiedTime
                    val accessTimeRef = this.accessTime
                    val createTimeRef = this.createTime
                    val flags = reader.readFlags().toInt()
                    val hasModifiedTime = (flags and 1) == 1
                    val hasAccessTime = (flags and 2) == 2
                    val hasCreateTime = (flags and 4) == 4
                    // Flag bits 1, 2 and 4 each add four bytes. Example: flags 3 (modified and
                    // access) need 1 + 4 + 4 = 9; size 9 passes, and size 5 throws after the flags
                    // byte was already read.
                    var required = if (hasModifiedTime) {
                        BYTES + INT_BYTES
                    } else {
                        BYTES
                    }
                    if (hasAccessTime) {
                        required += INT_BYTES
                    }
                    if (hasCreateTime) {
                        required += INT_BYTES
                    }
                    if (size >= required) {
                        // Bytes beyond required are left unread; times are stored as Int, in the
                        // order modified, access, create.
                        if (hasModifiedTime) {
                            modifiedTimeRef.element = reader.readInt()
                        }
                        if (hasAccessTime) {
                            accessTimeRef.element = reader.readInt()
                        }
                        if (hasCreateTime) {
                            createTimeRef.element = reader.readInt()
                        }
                        return Unit
                    }
                    throw IOException(ERROR_MESSAGE)
                }
            }
            else -> {
                if (tag == 1) {
                    // Only modifiedTime is checked for repeats, so any non-null value already in
                    // that Ref also rejects the attribute.
                    if (this.modifiedTime.element != null) {
                        throw IOException("bad zip: NTFS extra attribute tag 0x0001 repeated")
                    } else if (size != INT_BYTES2) {
                        throw IOException("bad zip: NTFS extra attribute tag 0x0001 size != $INT_BYTES2")
                    } else {
                        val reader = this.reader
                        val modifiedTimeRef = this.modifiedTime
                        val accessTimeRef = this.accessTime
                        val createTimeRef = this.createTime
                        modifiedTimeRef.element = reader.readLong()
                        accessTimeRef.element = reader.readLong()
                        createTimeRef.element = reader.readLong()
                        return Unit
                    }
                } else {
                    return Unit
                }
            }
        }
    }

    companion object {

        private const val TAG_EXTENDED_TIMESTAMP = 0x5455
        private const val BYTES = 1L
        private const val INT_BYTES = 4L
        private const val INT_BYTES2 = 24L
        private const val ERROR_MESSAGE = "bad zip: extended timestamp extra too short"
    }
}
