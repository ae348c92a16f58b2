/*
 * Horizontal row of step labels split by a divider drawable, where activeStep enables exactly one
 * child or hides the row at 0.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import app.gallery.EnabledTextView
import com.evrerex.oneleicaapp.R

class AddCameraIndicatorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs, 0) {

    init {
        orientation = HORIZONTAL
        showDividers = SHOW_DIVIDER_MIDDLE
        dividerDrawable = context.getDrawable(R.drawable.add_camera_step_divider)
    }

    /**
     * Each child is one step and must be an EnabledTextView, or the casts below fail.
     */
    private val stepCount
        get() = childCount

    // 0 hides the indicator; otherwise the 1-based step is highlighted
    var activeStep: Int = 0
        set(value) {
            // Values above the child count, and any value while the row has no children, are
            // ignored and leave both the field and the views unchanged.
            if (value <= stepCount && stepCount != 0) {
                field = value

                if (value == 0) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    // Every step is disabled first so only one stays enabled; for example, with 3
                    // children and activeStep = 2, all three are disabled and then child index 1
                    // is re-enabled.
                    for (i in 0 until stepCount) {
                        val stepView = getChildAt(i) as EnabledTextView
                        stepView.isEnabled = false
                    }

                    val activeStepView = getChildAt(value - 1) as EnabledTextView
                    activeStepView.isEnabled = true
                }
            }
    }
}
