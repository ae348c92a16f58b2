package media

import app.wakelock.ImageQuality
import java.time.Instant

/** When a phone file was last changed, and the image quality its name shows. */
data class QualityInfo(
    val lastModified: Instant,
    val imageQuality: ImageQuality?,
)
