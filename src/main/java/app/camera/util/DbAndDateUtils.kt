package app.camera.util

import android.database.Cursor
import androidx.room.util.TableInfo
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.IOException
import java.util.TreeMap

/**
 * Helper to read foreign key list from a Cursor.
 */
internal fun Cursor.readForeignKeyList(): List<Q3.c_2> {
    val id = getColumnIndex("id")
    val seq = getColumnIndex("seq")
    val target = getColumnIndex("from")
    val to = getColumnIndex("to")

    return buildList {
        while (moveToNext()) {
            add(
                Q3.c_2(
                    getString(target),
                    getString(to),
                    getInt(id),
                    getInt(seq)
                )
            )
        }
    }.sorted()
}

@Throws(IOException::class)
internal fun SupportSQLiteDatabase.readIndexInfo(tableName: String, unique: Boolean): TableInfo.Index? {
    // Backticks in the name are doubled so it stays one quoted identifier, e.g. a`b becomes
    // `a``b`.
    val cursor = query("PRAGMA index_xinfo(`${tableName.replace("`", "``")}`)")
    return cursor.use { cur ->
        val seqno = cur.getColumnIndex("seqno")
        val cid = cur.getColumnIndex("cid")
        val name = cur.getColumnIndex("name")
        val desc = cur.getColumnIndex("desc")

        // Without all expected columns no index info can be read
        if (seqno == -1 || cid == -1 || name == -1 || desc == -1) {
            return@use null
        }

        // Keyed by seqno so names and orders come out in index order; a repeated seqno keeps the
        // last row.
        val columns = TreeMap<Int, String>()
        val orders = TreeMap<Int, String>()

        while (cur.moveToNext()) {
            // A negative cid marks a row that is not a table column, such as the rowid key or an
            // expression, so it is skipped.
            if (cur.getInt(cid) < 0) continue

            val seqnoVal = cur.getInt(seqno)
            val nameVal = cur.getString(name)
            val order = if (cur.getInt(desc) > 0) "DESC" else "ASC"

            columns[seqnoVal] = nameVal
            orders[seqnoVal] = order
        }

        TableInfo.Index(
            tableName,
            unique,
            columns.values.toList(),
            orders.values.toList()
        )
    }
}
