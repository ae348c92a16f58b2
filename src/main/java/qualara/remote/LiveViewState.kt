package qualara.remote

import android.graphics.Bitmap

/**
 * Live view snapshot; remoteImage may be null, so consumers must handle a missing frame.
 */
data class LiveViewState(
    val remoteImage: Bitmap?,
    val shutterMode: LeicaCenteredTab,
    val isShutterEnabled: Boolean,
    val shutterProgress: Float,
    val flashOption: FlashOption,
    val selfTimerOption: SelfTimerOption,
    val remainingSelfTimerTime: Int,
    val isSelfTimerCounting: Boolean
)
