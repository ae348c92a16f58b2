/*
 * Draws one line of 12 sp text in the theme's onPrimary color over a primary-colored box with 4 dp
 * rounded corners.
 */
package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.AppTheme

/** A short label on a filled, rounded background. */
@Composable
fun LabelChip(text: String, modifier: Modifier = Modifier) {
    // The background is applied before the padding, so the 8 dp by 2 dp padding sits inside the
    // colored area.
    Text(
        text = text,
        color = AppTheme.colors.onPrimary,
        fontSize = 12.sp,
        modifier = modifier.background(AppTheme.colors.primary, RoundedCornerShape(4.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}
