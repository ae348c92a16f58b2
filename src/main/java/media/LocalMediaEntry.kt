package media

import java.io.File
import net.grandcentrix.libleica.FileFormat

/** A media object on the phone: its id and its files, the format of the first file added. */
data class LocalMediaEntry(
    val id: String,
    val files: Set<File>,
    val fileFormat: FileFormat,
)
