package packet

import java.nio.ByteBuffer

/**
 * One entry of a flat-buffer table: reader.table() gives the table, whose offset(field) is the
 * field's offset from the table start, or 0 when the field is absent.
 */
class PacketHolder(val reader: Reader) {
    class Reader(private val table: Table) {
        fun table(): Table = table
    }

    class Table(val buffer: ByteBuffer, val position: Int) {
        fun offset(field: Int): Int {
            val vtable = position - buffer.getInt(position)
            return if (field < buffer.getShort(vtable)) buffer.getShort(vtable + field).toInt() else 0
        }
    }
}
