/*
 * Lays out numbered step views horizontally with a divider between each pair, and marks the active
 * step by enabling only its view. activeStep is 1-based, and 0 hides the indicator.
 */
package com.evrerex.oneleicaapp.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.leica_camera.app.R

class AddCameraIndicatorView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.add_camera_step_indicator_divider)
    }

    private val stepCount: Int
        get() = childCount


    var activeStep = 0
        set(value) {
            // Values above the step count, or any value before setStepCount has added steps, are
            // ignored.
            if (value <= stepCount && stepCount != 0) {
                field = value

                if (value == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    highlightStep(value)
                }
            }
        }

    /**
     * Appends views labelled 1 to count; a second call adds more, numbered from 1 again.
     */
    fun setStepCount(count: Int) {
        for (i in 1..count) {
            val step = AddCameraIndicatorStepView(context)
            step.text = i.toString()
            addView(step)
        }
    }

    /**
     * With 3 steps and step 2, all three views are disabled, then child index 1, labelled "2", is
     * enabled.
     */
    private fun highlightStep(step: Int) {
        val size = stepCount
        for (i in 0..(size - 1)) {
            (getChildAt(i) as AddCameraIndicatorStepView).isEnabled = false
        }

        (getChildAt(step - 1) as AddCameraIndicatorStepView).isEnabled = true

    }
}
