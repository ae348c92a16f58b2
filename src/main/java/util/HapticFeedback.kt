/*
 * Vibrates the device once for the given number of milliseconds at default strength.
 */
package util

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator

/** A short vibration that confirms an action. */
object HapticFeedback {
    fun vibrate(context: Context, milliseconds: Long) {
        // If there is no vibrator service, the method returns without doing anything.
        val vibrator = context.getSystemService(Vibrator::class.java) ?: return
        vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
