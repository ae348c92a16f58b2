package mapping

import app.wakelock.ImageQuality

/** Each image quality as one bit, so a record's qualities add up to one byte. */
object ImageQualityBits {
    fun toBitmask(imageQuality: ImageQuality): Byte = (1 shl imageQuality.ordinal).toByte()
}
