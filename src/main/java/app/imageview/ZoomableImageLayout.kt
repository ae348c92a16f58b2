/*
 * Shows two bitmaps as a before/after comparison with a draggable divider and, when onPanChange is
 * true, pinch zoom, pan and double-tap reset. It derives the draw area, the fitted size and a
 * source crop rectangle, then passes them with the divider and the controller's scale and offset
 * to Base2DImage. The divider x follows zoomPercent on each recomposition and is moved by drags,
 * which report back through onZoomChange; gestures write the controller's values, which
 * graphicsLayer reads.
 */
package app.imageview

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.util.lerp
import kotlinx.coroutines.launch

@Composable
fun ZoomableImage(
    modifier: Modifier,
    painter: ImageBitmap,
    secondPainter: ImageBitmap,
    beforeLabel: @Composable () -> Unit,
    afterLabel: @Composable () -> Unit,
    handle: @Composable () -> Unit,
    filterQuality: FilterQuality,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1f,
    zoomPercent: Float = 0f,
    onZoomChange: (Float) -> Unit = {},
    onPanChange: Boolean = false
) {

    BoxWithConstraints(modifier = modifier) {

        val imageWidth = painter.width
        val imageHeight = painter.height

        // Bounded or fixed constraints use the maximum size, else the image size within the minimum
        val hasBoundedSize = constraints.hasBoundedWidth && constraints.hasBoundedHeight
        val hasFixedSize = constraints.hasFixedWidth && constraints.hasFixedHeight
        // Example: unbounded constraints with minimum 0 and an 800x600 image give an 800x600 draw
        // area.
        val drawArea = IntSize(
            if (!hasBoundedSize && !hasFixedSize) constraints.minWidth.coerceAtLeast(imageWidth)
            else constraints.maxWidth,
            if (!hasBoundedSize && !hasFixedSize) constraints.minHeight.coerceAtLeast(imageHeight)
            else constraints.maxHeight
        )

        val drawAreaWidth = drawArea.width.toFloat()
        val drawAreaHeight = drawArea.height.toFloat()

        val src = Size(
            imageWidth.toFloat(),
            imageHeight.toFloat()
        )
        val dst = Size(
            drawAreaWidth,
            drawAreaHeight
        )

        // Example: an 800x600 image in a 400x400 area gets 0.5 with Fit, giving 400x300, and about
        // 0.667 with Crop, giving about 533x400.
        val scale = contentScale.computeScaleFactor(src, dst)

        val fitWidthPx = scale.scaleX * src.width
        val fitHeightPx = scale.scaleY * src.height

        val density = LocalDensity.current

        // Capped at the draw area so the Dp sizes never exceed it, even when contentScale enlarges
        // the image past it.
        val fitWidthDp = with(density) { fitWidthPx.coerceAtMost(drawAreaWidth).toDp() }
        val fitHeightDp = with(density) { fitHeightPx.coerceAtMost(drawAreaHeight).toDp() }

        // Part of the image that is visible inside the draw area
        val visibleWidth = drawAreaWidth.toInt()
        val visibleHeight = drawAreaHeight.toInt()
        // Half the overflow in source pixels; in the Crop example (533 - 400) * 800 / 533 / 2 =
        // 100.
        val cropX = (fitWidthPx - visibleWidth) * src.width / fitWidthPx / 2f
        val cropY = (fitHeightPx - visibleHeight) * src.height / fitHeightPx / 2f
        // Clamped at zero because a fitted image smaller than the area, as with Fit, gives a
        // negative crop.
        val cropOffset = IntOffset(
            cropX.coerceAtLeast(0f).toInt(),
            cropY.coerceAtLeast(0f).toInt()
        )
        // Source span shown in the area; the Crop example gives 800 * 400 / 533 = 600, and the cap
        // keeps Fit within the image.
        val cropSize = IntSize(
            (src.width * (visibleWidth / fitWidthPx)).toInt().coerceAtMost(imageWidth),
            (src.height * (visibleHeight / fitHeightPx)).toInt().coerceAtMost(imageHeight)
        )
        val cropRect = IntRect(cropOffset, cropSize)

        // zoomPercent is read as 0 to 100; values outside are clamped.
        val normalizedZoom = (zoomPercent / 100f).coerceIn(0f, 1f)

        // Remembered without keys, so y is computed from the first composition's fit height only.
        val dividerOffset = remember {
            mutableStateOf(
                Offset(
                    lerp(0f, drawAreaWidth, normalizedZoom),
                    fitHeightPx.coerceAtMost(drawAreaHeight) / 2f
                )
            )
        }
        // The divider always follows zoomPercent horizontally
        dividerOffset.value = dividerOffset.value.copy(x = lerp(0f, drawAreaWidth, normalizedZoom))

        val isDragging = remember { mutableStateOf(false) }

        // One controller for the composable's lifetime, shared by gestures and the layer.
        val controller = remember(Unit) {
            ZoomController()
        }

        val scope = rememberCoroutineScope()

        val zoomModifier = Modifier.pointerInput(Unit) {
            // Each event multiplies the scale and floors it at 1, e.g. 1.5 * 2 = 3 but 1 * 0.5
            // stays 1, then snaps the offset by the pan.
            detectTransformGestures { _, pan, gestureZoom, _ ->
                scope.launch {
                    controller.scale.snapTo((controller.scale.value * gestureZoom).coerceAtLeast(1f))
                    AnimateToOffset(controller, controller.offset.value + pan)
                }
            }
        }

        // pointerInput(Unit) never restarts, so the drag handler reads width and callback through
        // these holders to get current values.
        val currentDrawAreaWidth = rememberUpdatedState(drawAreaWidth)
        val currentOnZoomChange = rememberUpdatedState(onZoomChange)
        val dragModifier = Modifier.pointerInput(Unit) {
            detectDragGestures(
                onDragStart = { isDragging.value = true },
                onDragEnd = { isDragging.value = false },
                onDragCancel = { isDragging.value = false }
            ) { change, dragAmount ->
                change.consume()
                val width = currentDrawAreaWidth.value
                // Example: x 390 dragged +30 in a 400 px area stops at 400 and reports 100
                // percent.
                val newX = (dividerOffset.value.x + dragAmount.x).coerceIn(0f, width)
                dividerOffset.value = dividerOffset.value.copy(x = newX)
                // Skips the report for a zero-width area, where the division gives no percentage.
                if (width > 0f) {
                    currentOnZoomChange.value(newX / width * 100f)
                }
            }
        }

        val tapModifier = Modifier.pointerInput(Unit) {
            // Separate launches let scale and offset animate at once.
            detectTapGestures(
                onDoubleTap = {
                    scope.launch { ResetScaleAnimation(controller) }
                    scope.launch { ResetOffsetAnimation(controller) }
                }
            )
        }

        val layerModifier = Modifier.graphicsLayer {
            scaleX = controller.scale.value
            scaleY = controller.scale.value
            translationX = controller.offset.value.x
            translationY = controller.offset.value.y
        }

        // Zoom and tap handlers are attached only when onPanChange is true; drag is always
        // attached, and the layer transform comes last.
        Base2DImage(
            constraints,
            painter,
            secondPainter,
            dividerOffset.value,
            controller.offset.value.x,
            controller.scale.value,
            cropRect,
            fitWidthPx,
            fitHeightPx,
            fitWidthDp,
            fitHeightDp,
            beforeLabel,
            afterLabel,
            handle,
            Modifier
                .fillMaxSize()
                .then(if (onPanChange) zoomModifier.then(tapModifier) else Modifier)
                .then(dragModifier)
                .then(layerModifier),
            alpha,
            filterQuality
        )
    }
}
