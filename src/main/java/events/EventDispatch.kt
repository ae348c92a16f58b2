package events

import android.view.View
import liveview.CaptureMode

/**
 * Posted to a view; kind 2 shows the recording indicator for the capture mode: only video records.
 */
class EventDispatch(private val kind: Int, private val view: View, private val mode: CaptureMode) : Runnable {
    override fun run() {
        when (kind) {
            2 -> view.isActivated = mode == CaptureMode.VIDEO
        }
    }
}
