package app.util2

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** Short haptic confirmations: a vibration of the given length. */
object DelayUtil {
    fun delay(context: Context, millis: Long) {
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
