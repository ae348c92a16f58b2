package com.evrerex.oneleicaapp.resources.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources

class BatteryView(context: Context, attributeSet: AttributeSet?) : ProgressBar(context, attributeSet, 0) {
    init {
        // Progress is a charge percentage.
        max = 100
    }

    override fun setProgress(progress: Int) {
        // Battery level drawable for the given charge range
        val drawableId = when (progress) {
            in 0..10 -> 2131230992
            in 11..30 -> 2131230993
            in 31..50 -> 2131230994
            in 51..70 -> 2131230995
            in 71..90 -> 2131230996
            in 91..100 -> 2131230997
            else -> 2131230999
        }
        // Mutated so changing bounds or level does not touch other users of the same cached
        // drawable.
        progressDrawable = AppCompatResources.getDrawable(context, drawableId)?.mutate()
        // A fresh drawable has no bounds, so it is sized to the view before super redraws.
        progressDrawable.setBounds(0, 0, measuredWidth, measuredHeight)
        super.setProgress(progress)
    }
}
