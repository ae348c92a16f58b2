package helpers

import app.gallery2.PhotoFileType

/** The names analytics events give the app's choices. */
object AnalyticsNames {
    /** A download or share file type as the format events name it. */
    fun fileTypeName(fileType: PhotoFileType): String = when (fileType) {
        PhotoFileType.LTHUMB -> "preview"
        PhotoFileType.JPG -> "jpg"
        PhotoFileType.DNG -> "dng"
        PhotoFileType.BOTH_JPG_DNG -> "jpg_dng"
        PhotoFileType.VIDEO -> "video"
    }
}
