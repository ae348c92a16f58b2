/*
 * Draws a centred row that shows a battery state label followed by the numeric level.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Built once at file level and shared by every call, so each indicator starts from full width, 44
 * dp height and 12 dp side padding.
 */
private val indicatorModifier = Modifier
    .fillMaxWidth()
    .height(44.dp)
    .padding(horizontal = 12.dp)

@Composable
fun BatteryIndicator(
    batteryState: BatteryState,
    level: Int,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = indicatorModifier.then(modifier),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        BatteryLevelLabel(batteryState)
        ShowIntLabel(level)
    }
}
