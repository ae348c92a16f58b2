/*
 * Declares an abstract contract for text field delegates, and draws a battery label made of an
 * icon and an optional percentage. The label picks an icon from the band its level falls in.
 */
package app.util2

import android.text.InputFilter
import android.text.method.TransformationMethod
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.screens.BatteryState
import composables.AppTheme
import icons.IconImage

/**
 * Abstract base for editable text field delegates.
 */
abstract class TextFieldDelegate {
    abstract fun isSelectable(): Boolean
    abstract fun setSelectable(hint: Boolean)
    abstract fun applyFilters(lowercaseInput: Array<InputFilter>): Array<InputFilter>
    abstract fun setCursorVisible(hint: Boolean)
    /**
     * Takes a TransformationMethod and returns one. What is returned is up to each implementation.
     */
    abstract fun setTransformation(method: TransformationMethod): TransformationMethod
}

/**
 * Battery level indicator label with icon and percentage text.
 */
@Composable
fun BatteryLevelLabel(
    state: BatteryState,
    modifier: Modifier = Modifier,
) {
    // The level is read once, and the same value drives both the icon choice and the percentage
    // text.
    val level = state.level

    // Levels are split into inclusive bands. For example, 45 falls in 31..50. A negative level or
    // one above 100 falls through to the last resource.
    val iconRes = when {
        level in 0..10 -> 2131230992
        level in 11..30 -> 2131230993
        level in 31..50 -> 2131230994
        level in 51..70 -> 2131230995
        level in 71..90 -> 2131230996
        level in 91..100 -> 2131230997
        else -> 2131230999
    }

    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Passing null gives the icon no content description.
        IconImage(iconPainter(iconRes, 0), null)

        // The percentage is shown only for levels 0 to 100 with showPercentage set. A level of 120
        // shows just the fallback icon.
        if (level in 0..100) {
            if (state.showPercentage) {
                Text(
                    text = "$level%",
                    style = AppTheme.typography.presetSix,
                    color = AppTheme.colors.primaryText,
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
        }
    }
}
