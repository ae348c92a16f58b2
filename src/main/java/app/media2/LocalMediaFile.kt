package app.media2

import java.io.File

/** A media file on the phone. */
data class LocalMediaFile(val file: File)
