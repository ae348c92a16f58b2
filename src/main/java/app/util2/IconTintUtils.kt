/*
 * Applies tint and interaction settings to the end icon of a Material text field, and maps
 * integers to ImageView scale types. Both tint functions merge the layout's drawable state with
 * the icon's and collapse a stateful color list to one fixed color, so updateIconTintIfStateful
 * must run again whenever those states change. traceAsync hands a block and a LiveData to
 * FutureAdapter.
 */
package app.util2

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.view.View
import android.widget.ImageView.ScaleType
import androidx.lifecycle.MutableLiveData
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.textfield.TextInputLayout
import java.util.concurrent.Executor

/**
 * mutate() keeps the tint from reaching other users of the same drawable state.
 */
fun applyIconTint(inputLayout: TextInputLayout, iconView: CheckableImageButton, iconColors: ColorStateList?, iconTintMode: PorterDuff.Mode?) {
    var drawable = iconView.getDrawable()
    if (drawable != null) {
        drawable = drawable.mutate()
        if (iconColors != null && iconColors.isStateful()) {
            // Layout states come before icon states, so the icon also reacts to states such as
            // focus on the layout.
            val layoutState = inputLayout.getDrawableState()
            val mergedState = iconView.getDrawableState().let { stateArray ->
                IntArray(layoutState.size + stateArray.size).also { merged ->
                    System.arraycopy(layoutState, 0, merged, 0, layoutState.size)
                    System.arraycopy(stateArray, 0, merged, layoutState.size, stateArray.size)
                }
            }
            val defaultColor = iconColors.getDefaultColor()
            val stateColor = iconColors.getColorForState(mergedState, defaultColor)
            // Because the list is collapsed to one color here, it does not follow later state
            // changes on its own.
            drawable.setTintList(ColorStateList.valueOf(stateColor))
        } else {
            drawable.setTintList(iconColors)
        }
        if (iconTintMode != null) {
            val mode = iconTintMode
            drawable.setTintMode(mode)
        }
    }

    // The image is only reset when mutate() returned a new instance; a null drawable makes this a
    // no-op.
    if (iconView.getDrawable() !== drawable) {
        iconView.setImageDrawable(drawable)
    }
}

/**
 * Only the presence of the long-click listener counts; it is never set on the view here.
 */
fun setupIconInteraction(iconView: CheckableImageButton, iconClickListener: View.OnLongClickListener?) {
    val hasClick = iconView.hasOnClickListeners()
    val hasLongClick = iconClickListener != null
    val isInteractive = hasClick || hasLongClick
    iconView.setFocusable(isInteractive)
    iconView.setClickable(hasClick)
    iconView.setPressable(hasClick)
    iconView.setLongClickable(hasLongClick)
    // 1 and 2 are View.IMPORTANT_FOR_ACCESSIBILITY_YES and NO, so non-interactive icons are hidden
    // from accessibility services.
    val importanceForA11y = if (isInteractive) 1 else 2
    iconView.setImportantForAccessibility(importanceForA11y)
}

/**
 * It does nothing when the drawable is null or the colors are null or not stateful. It leaves the
 * tint mode as it is and always reassigns the image.
 */
fun updateIconTintIfStateful(inputLayout: TextInputLayout, iconView: CheckableImageButton, iconColors: ColorStateList?) {
    val drawable = iconView.getDrawable()
    if (iconView.getDrawable() != null && iconColors != null && iconColors.isStateful()) {
        val layoutState = inputLayout.getDrawableState()
        val mergedState = iconView.getDrawableState().let { stateArray ->
            IntArray(layoutState.size + stateArray.size).also { merged ->
                System.arraycopy(layoutState, 0, merged, 0, layoutState.size)
                System.arraycopy(stateArray, 0, merged, layoutState.size, stateArray.size)
            }
        }
        val defaultColor = iconColors.getDefaultColor()
        val stateColor = iconColors.getColorForState(mergedState, defaultColor)

        val mutated = drawable.mutate()
        mutated.setTintList(ColorStateList.valueOf(stateColor))
        iconView.setImageDrawable(mutated)
    }
}

/**
 * Integers 0 to 6 follow the listed order; any other value, including negatives, gives CENTER.
 */
fun toScaleType(scaleType: Int): ScaleType = when (scaleType) {
    0 -> ScaleType.FIT_XY
    1 -> ScaleType.FIT_START
    2 -> ScaleType.FIT_CENTER
    3 -> ScaleType.FIT_END
    4 -> ScaleType.CENTER
    5 -> ScaleType.CENTER_CROP
    6 -> ScaleType.CENTER_INSIDE
    else -> ScaleType.CENTER
}

fun traceAsync(tracer: f4.y_2, label: String, executor: Executor, block: () -> Unit): f4.y_2 {
    val liveData = MutableLiveData(f4.y_2.c)
    // The result of getFuture is not kept, and the returned value is built apart from it.
    FutureAdapter.getFuture(
        f4.C_2(
            executor,
            tracer,
            label,
            block,
            liveData,
        )
    )
    return f4.y_2(0)
}
