/*
 * Immutable snapshot of the live view image and shutter controls; only shutterMode, flashOption
 * and selfTimerOption have no defaults.
 */
package qualara.remote

import android.graphics.Bitmap

data class LiveViewState(
    val remoteImage: Bitmap? = null,
    val shutterMode: Int,
    val isShutterEnabled: Boolean = true,
    val shutterProgress: Float = 0f,
    val flashOption: FlashOption,
    val selfTimerOption: SelfTimerOption,
    val remainingSelfTimerTime: Int = 0,
    val isSelfTimerCounting: Boolean = false
)
