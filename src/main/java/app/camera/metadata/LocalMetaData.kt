/*
 * Room entity for one row of local_metadata, keyed by object_id, where isFavorite may be null and
 * fileType is a single signed byte.
 */
package app.camera.metadata

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

@Entity(tableName = "local_metadata")
data class LocalMetaData(
    @PrimaryKey @ColumnInfo(name = "object_id") val id: String,
    @ColumnInfo(name = "created_at") val createdAt: Instant,
    @ColumnInfo(name = "is_favorite") val isFavorite: Boolean?,
    @ColumnInfo(name = "file_type") val fileType: Byte
)
