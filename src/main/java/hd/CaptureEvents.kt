package hd

import java.io.File
import model.ProgressUpdate

/** The camera has a photo to send; its transfer starts. */
object CaptureDone : ProgressUpdate(0f)

/** A photo from the camera was saved to [file]. */
class FileReady(val file: File) : ProgressUpdate(1f)
