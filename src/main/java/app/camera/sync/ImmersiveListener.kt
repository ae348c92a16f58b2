package app.camera.sync

import android.app.PendingIntent
import app.ui.sheet.SheetRequest

/**
 * Hears the requests that a media page makes of its screen.
 */
interface ImmersiveListener {
    fun onImmersiveChanged(isImmersive: Boolean, shouldAnimate: Boolean)

    fun onSheetRequest(request: SheetRequest)

    fun onPendingAction(intent: PendingIntent)
}
