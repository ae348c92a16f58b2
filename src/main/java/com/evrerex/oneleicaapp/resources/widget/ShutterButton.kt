/*
 * Draws the camera shutter control, shrinking it while pressed and reporting press and release
 * through two callbacks. Its mode, held in state, is mirrored into three flags that
 * onCreateDrawableState turns into extra drawable states, so the background resource can show a
 * different look for each mode. The starting mode comes from XML attributes in init. Later changes
 * go through the state setter, which refreshes the drawable state only when the mode actually
 * changes.
 */
package com.evrerex.oneleicaapp.resources.widget

import app.session.RangeSeekBarStyleable
import com.evrerex.oneleicaapp.R
import ui.ShutterMode
import app.gallery.stateCheckedAttrs
import app.gallery.stateEnabledAttrs
import app.gallery.stateExpandedAttrs
import app.util2.DelayUtil

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatButton
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

class ShutterButton(
        context: Context,
        attrs: AttributeSet?
) : AppCompatButton(context, attrs, 0) {
    var onShutterPressed: (() -> Unit)? = null
    var onShutterReleased: (() -> Unit)? = null

    private var videoMode: Boolean
    private var recordingMode: Boolean
    private var selfTimerMode: Boolean

    /**
     * Both animators drive this view's scale; with auto-cancel on, starting one cancels the other
     * if it is still running on the same properties, so quick taps don't fight over the scale.
     */
    val pressAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat("scaleX", 0.90f),
            PropertyValuesHolder.ofFloat("scaleY", 0.90f)).apply {
        duration = 150
        interpolator = LinearOutSlowInInterpolator()
        setAutoCancel(true)
    }
    val releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
            PropertyValuesHolder.ofFloat("scaleX", 1f),
            PropertyValuesHolder.ofFloat("scaleY", 1f)).apply {
        duration = 150
        interpolator = LinearOutSlowInInterpolator()
        setAutoCancel(true)
    }

    /**
     * The setter keeps the three flags in step with the new mode, leaving at most one of them
     * true.
     */
    var state: ShutterMode = ShutterMode.PICTURE
        set(value) {
            if (field != value) {
                field = value
                videoMode = value == ShutterMode.VIDEO
                recordingMode = value == ShutterMode.RECORDING
                selfTimerMode = value == ShutterMode.SELF_TIMER
                refreshDrawableState()
            }
        }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, RangeSeekBarStyleable.ShutterButton, 0, 0)
        videoMode = typedArray.getBoolean(2, false)
        recordingMode = typedArray.getBoolean(0, false)
        selfTimerMode = typedArray.getBoolean(1, false)
        typedArray.recycle()
        // A video flag on its own gives VIDEO and a recording flag on its own gives RECORDING;
        // otherwise the self-timer flag gives SELF_TIMER, and anything else is PICTURE.
        state = when {
            videoMode && !recordingMode -> ShutterMode.VIDEO
            !videoMode && recordingMode -> ShutterMode.RECORDING
            selfTimerMode -> ShutterMode.SELF_TIMER
            else -> ShutterMode.PICTURE
        }
        setBackgroundResource(R.drawable.bg_shutter_button)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved because at most one state is merged; video is checked first,
        // then recording, then self-timer.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (videoMode) {
            mergeDrawableStates(drawableState, stateExpandedAttrs)
        } else if (recordingMode) {
            mergeDrawableStates(drawableState, stateEnabledAttrs)
        } else if (selfTimerMode) {
            mergeDrawableStates(drawableState, stateCheckedAttrs)
        }
        return drawableState
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isEnabled) {
            val action = event.action
            when (action) {
                // Returning true on down keeps the gesture, so the matching up or cancel event
                // reaches this method.
                MotionEvent.ACTION_DOWN -> {
                    pressAnimator.start()
                    DelayUtil.delay(context, 10L)
                    onShutterPressed?.invoke()
                    return true
                }
                // Cancel is handled like up, so the button scales back and the release callback
                // fires even when the gesture is taken away.
                MotionEvent.ACTION_CANCEL,
                MotionEvent.ACTION_UP -> {
                    releaseAnimator.start()
                    onShutterReleased?.invoke()
                    return true
                }
                else -> return false
            }
        }
        return false
    }
}
