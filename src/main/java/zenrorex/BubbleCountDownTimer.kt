package zenrorex

import android.os.CountDownTimer

/** Counts a bubble's display time down; when it ends the bubble fades out and goes. */
class BubbleCountDownTimer(private val fragment: PhotoNotificationFragment, millis: Long) : CountDownTimer(millis, millis) {
    override fun onTick(millisUntilFinished: Long) = Unit

    override fun onFinish() = fragment.dismissAnimated()
}
