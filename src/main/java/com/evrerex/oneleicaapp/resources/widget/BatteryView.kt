/*
 * Progress bar that shows a 0–100 battery level by swapping in one of six level drawables, or an
 * unknown-battery drawable, each time the progress is set.
 */
package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import com.evrerex.oneleicaapp.R

class BatteryView(context: Context, attributeSet: AttributeSet?) : ProgressBar(context, attributeSet, 0) {
    init {
        max = 100
    }

    override fun setProgress(progress: Int) {
        // Battery level drawable for the given charge range
        val drawableId = when (progress) {
            in 0..10 -> R.drawable.ic_battery_level_0
            in 11..30 -> R.drawable.ic_battery_level_1
            in 31..50 -> R.drawable.ic_battery_level_2
            in 51..70 -> R.drawable.ic_battery_level_3
            in 71..90 -> R.drawable.ic_battery_level_4
            in 91..100 -> R.drawable.ic_battery_level_5
            else -> R.drawable.ic_battery_unknown
        }
        // mutate gives this view its own drawable state, so the level applied by super.setProgress
        // does not leak into other users of the same resource.
        progressDrawable = AppCompatResources.getDrawable(context, drawableId)?.mutate()
        progressDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        // Example: 45 falls in 31..50 and picks level 2, while -1 or 120 pick the unknown drawable
        // and ProgressBar clamps the stored value to 0..max.
        super.setProgress(progress)
    }
}
