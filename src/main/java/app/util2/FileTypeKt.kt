package app.util2

import java.io.File

private val videoExtensions = setOf("mp4", "mov", "m4v", "3gp", "mkv", "webm", "avi")

/** Whether the file's name marks it as a video. */
fun File.isVideo(): Boolean = extension.lowercase() in videoExtensions
