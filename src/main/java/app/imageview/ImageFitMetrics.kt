/*
 * Holds x and y scale factors and an offset; density and bounds are taken but not stored.
 */
package app.imageview

import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect

@Stable
class ImageFitMetrics(
    density: Density,
    val scaleX: Float,
    val scaleY: Float,
    bounds: IntRect,
    val offset: Offset
)
