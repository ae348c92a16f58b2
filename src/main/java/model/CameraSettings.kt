package model

import android.graphics.Bitmap

/**
 * What the camera shows during remote control: its flash mode, the latest live view frame, the
 * printer's film state, the progress of a shot's transfer and of a print, the last shot and the
 * battery level.
 */
data class CameraSettings(
    val flashMode: TimerMode,
    val imageData: ImageData,
    val deviceStatus: ImageSource,
    val captureProgress: Int,
    val uploadProgress: Int,
    val bitmap: Bitmap?,
    val statusValue: Int,
)

enum class TimerMode { Auto, On, Off }

/** An encoded (JPEG) live view frame. */
class ImageData(val bytes: ByteArray)

/** Whether the camera has films to print on. */
enum class ImageSource {
    Unknown, Empty, Loaded;

    companion object {
        fun fromCode(films: Int): ImageSource = if (films > 0) Loaded else Empty
    }
}
