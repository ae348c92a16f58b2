/*
 * Sends setting requests through a CameraSettingsManager and provides the bucket-table primitives
 * of a hash table whose chains are stored as packed ints. createTable picks the narrowest array
 * that fits the bucket count. readTableEntry and writeTableEntry hide the array's width.
 * removeFromHashTable uses both of them to unlink one entry from its chain.
 */
package app.camera.util

import app.camera.filter.ListFilter
import app.camera.settings3.CameraMapFunctions
import app.camera.settings3.CameraSettingsManager
import app.media.list.MediaActionFunction
import com.evrerex.oneleicaapp.connection.NotConnectedException
import net.grandcentrix.libleica.Priority
import net.grandcentrix.libleica.SettingType
import net.grandcentrix.libleica.SettingValue

object CameraRequests {

    fun requestSetting(
        l1: CameraSettingsManager,
        value: SettingValue,
    ): Ad.a_2 = l1.applySetting(value, false)

    fun requestSettingValue(l1: CameraSettingsManager, type: SettingType): Ad.y_2<*> =
        l1.readSetting(type, Priority.HIGH)

    fun requestSettings(
        l1: CameraSettingsManager,
        filter: List<SettingType> = emptyList(),
        requestPriority: Priority = Priority.HIGH,
        includeAdvanced: Boolean = true,
    ): Ad.y_2<*> =
        if (l1.isConnected.not()) {
            // A disconnected manager is answered with Ad.y_2.f wrapping a NotConnectedException
            // rather than a thrown exception, and the supported settings are not read.
            Ad.y_2.f<Any>(NotConnectedException())
        } else {
            // Otherwise the supported settings are narrowed by ListFilter(filter), and
            // MediaActionFunction receives the manager, requestPriority and includeAdvanced.
            Md.N_2(
                Ld.k(l1.getSupportedSettings2(), CameraMapFunctions.IDENTITY_MAPPER, 1)
                    .m(ListFilter(filter)),
                MediaActionFunction(4, l1, requestPriority, includeAdvanced),
                1,
            ).G(16)
        }

    fun createTable(size: Int): Any {
        // The size must be a power of two from 2 to 2^30. For example, 512 passes and gets a
        // ShortArray, while 300 fails because highestOneBit gives 256 and the call throws. Up to
        // 256 buckets use bytes, up to 65536 use shorts, and larger tables use ints.
        return if(size >= 2 && size <= 1073741824 && Integer.highestOneBit(size) == size) {
            if(size <= 256) ByteArray(size)
            else if(size <= 65536) ShortArray(size) else IntArray(size)
        } else throw IllegalArgumentException(
            "must be power of 2 between 2^1 and 2^30: $size"
        )
    }

    fun readTableEntry(index: Int, table: Any): Int {
        // Byte and short slots are read unsigned, so a stored byte 0xC8 comes back as 200 rather
        // than -56.
        return if(table is ByteArray) java.lang.Byte.toUnsignedInt(table[index])
        else if(table is ShortArray) java.lang.Short.toUnsignedInt(table[index]) else {
            (table as IntArray)[index]
        }
    }

    fun writeTableEntry(index: Int, value: Int, table: Any) {
        // Values are truncated to the table's width, so writing 300 into a ByteArray stores 44
        // (300 - 256).
        if(table is ByteArray)
            table[index] = value.toByte()
        else if(table is ShortArray)
            table[index] = value.toShort()
        else
            (table as IntArray)[index] = value
    }

    // Unlinks the entry matching the key (and the value, when values are given) from its
    // hash chain; returns the entry index, or -1 if there is no such entry.
    fun removeFromHashTable(
        key: Any?,
        value: Any?,
        mask: Int,
        table: Any,
        entries: IntArray,
        keys: Array<Any?>,
        values: Array<Any?>?,
    ): Int {
        // Bucket slots hold an entry index plus 1, with 0 meaning empty. Each entries value packs
        // the hash bits above mask in its high part and the next slot value in its low part. With
        // mask 15 and hash 0x35, the bucket is 5 and the stored prefix is 0x30.
        val hash = HashingSupport.smearHash(key)
        val tableIndex = hash and mask
        var next = readTableEntry(tableIndex, table)
        if (next != 0) {
            val hashPrefixMask = mask.inv()
            val hashPrefix = hash and hashPrefixMask
            var lastEntryIndex = -1
            while (true) {
                val entryIndex = next - 1
                val entry = entries[entryIndex]
                next = entry and mask
                // The prefix is compared first, so keys and values are compared only for entries
                // whose high hash bits match.
                if ((entry and hashPrefixMask) == hashPrefix &&
                    EqualitySupport.equal(key, keys[entryIndex]) &&
                    (values == null || EqualitySupport.equal(value, values[entryIndex]))
                ) {
                    // Unlinking the chain head rewrites the bucket slot. A later entry is unlinked
                    // by giving its predecessor this entry's next link, while the predecessor
                    // keeps its own prefix bits.
                    if (lastEntryIndex == -1) {
                        writeTableEntry(tableIndex, next, table)
                        return entryIndex
                    }
                    entries[lastEntryIndex] = (entries[lastEntryIndex] and hashPrefixMask) or (next and mask)
                    return entryIndex
                }
                if (next == 0) {
                    return -1
                }
                lastEntryIndex = entryIndex
            }
        }
        return -1
    }
}
