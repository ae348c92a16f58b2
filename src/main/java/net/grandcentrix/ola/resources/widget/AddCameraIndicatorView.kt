/*
 * Shows a horizontal row of numbered step views with dividers between them, where only the current
 * step is enabled. addSteps must add the children first, because activeStep ignores every value
 * while the view has no children or when the value exceeds the child count.
 */
package net.grandcentrix.ola.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.shared.lib.resources.R

class AddCameraIndicatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * 0 hides the view. A value from 1 to the step count shows it and enables only the child at
     * value minus one; for example, 2 enables the second step.
     */
    var activeStep: Int = 0
        set(value) {
            if (value <= stepCount && stepCount != 0) {
                field = value

                if (field == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    updateStepStates(field)
                }
            }
        }

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.add_camera_indicator_divider)
    }

    /**
     * Every child is cast to AddCameraIndicatorStepView, which holds as long as children come only
     * from addSteps.
     */
    private fun updateStepStates(activeStep: Int) {
        // disable all steps
        (0 until stepCount).forEach { index ->
            (getChildAt(index) as AddCameraIndicatorStepView).isEnabled = false
        }

        // enable the active step
        (getChildAt(activeStep - 1) as AddCameraIndicatorStepView).isEnabled = true
    }

    private val stepCount: Int
        get() = childCount

    /**
     * Labels the new steps 1 through count; a count below 1 adds nothing.
     */
    fun addSteps(count: Int) {
        (1..count).forEach { step ->
            addView(AddCameraIndicatorStepView(context).apply {
                text = step.toString()
            })
        }
    }
}
