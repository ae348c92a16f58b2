/*
 * Describes a fetched thumbnail file, how it was loaded, and whether it is deleted after download.
 */
package app.media2

import java.io.File
import net.grandcentrix.libleica.FileFormat

data class Thumbnail(
    val file: File,
    val isLoadedFromCamera: Boolean? = null,
    val fileFormat: FileFormat? = null,
    val fileShouldBeRemovedAfterDownload: Boolean = false,
    val chunkSizeUsed: Long? = null,
    val sdkDownloadSpeedMBps: Double? = null
)
