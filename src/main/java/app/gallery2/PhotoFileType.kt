package app.gallery2

import com.evrerex.oneleicaapp.R

/**
 * A file type the user downloads or shares photos in; the last choice is stored by ordinal, so the
 * order stays: preview, JPG, DNG, both, video.
 */
enum class PhotoFileType(private val label: Int) {
    LTHUMB(R.string.file_type_preview),
    JPG(R.string.file_type_jpg),
    DNG(R.string.file_type_dng),
    BOTH_JPG_DNG(R.string.file_type_jpg_dng),
    VIDEO(R.string.file_type_video);

    fun labelRes(): Int = label
}
