/*
 * Hosts a Canvas whose onDraw is an ImageCanvasDrawer built from the given sizes, bitmaps and
 * styling.
 */
package app.imageview

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap

@Composable
fun ImageDrawHost(
    modifier: Modifier,
    state: Pair<ImageBitmap, ImageBitmap>,
    imageWidth: Int,
    imageHeight: Int,
    visibleWidth: Int,
    visibleHeight: Int,
    alpha: Float,
    filterQuality: FilterQuality,
    offsetDp: Offset,
    paddingStart: Float,
    density: Float
) {

    // Keyed on every input, both bitmaps included, so the drawer is rebuilt when any of them
    // changes and the same instance is reused across other recompositions.
    val drawer = remember(
        imageWidth,
        imageHeight,
        visibleWidth,
        visibleHeight,
        alpha,
        filterQuality,
        offsetDp,
        paddingStart,
        density,
        state.first,
        state.second
    ) {
        ImageCanvasDrawer(
            imageWidth = imageWidth,
            offsetDp = offsetDp,
            density = density,
            imageHeight = imageHeight,
            paddingStart = paddingStart,
            visibleWidth = visibleWidth,
            topImage = state.first,
            visibleHeight = visibleHeight,
            alpha = alpha,
            filterQuality = filterQuality,
            bottomImage = state.second
        )
    }

    // The drawer is passed directly as onDraw because ImageCanvasDrawer implements
    // Function1<DrawScope, Unit>.
    Canvas(
        modifier = modifier,
        onDraw = drawer
    )

}
