/*
 * Draws two bitmaps centred on the canvas as a Canvas onDraw function: the first in full, and the
 * second over it from a split position onwards. All geometry is fixed at construction. Each invoke
 * moves the canvas origin to the image's centred corner, draws both images in image coordinates,
 * then undoes the move.
 */
package app.imageview

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

// Draws the first image and overlays the second one from the divider position onwards,
// both centred in the canvas
class ImageCanvasDrawer(
    private val imageWidth: Int,
    private val offsetDp: Offset,
    private val density: Float,
    private val imageHeight: Int,
    private val paddingStart: Float,
    private val visibleWidth: Int,
    private val topImage: ImageBitmap,
    private val visibleHeight: Int,
    private val alpha: Float,
    private val filterQuality: FilterQuality,
    private val bottomImage: ImageBitmap
) : Function1<DrawScope, Unit> {

    override fun invoke(scope: DrawScope) {
        with(scope) {
            val widthPx = size.width
            val heightPx = size.height
            val zoom = this@ImageCanvasDrawer.density

            // Split x on the canvas is offsetDp.x divided by density and clamped to the canvas
            // width, e.g. 300 / 2 = 150 on a 400 px wide canvas.
            val canvasInPx =
                (offsetDp.x / zoom).coerceIn(0f, widthPx).toInt()
            // Converts that canvas x to image coordinates: with imageWidth 600 and width 400 this
            // is 100 + 150 = 250.
            val cropStart = (imageWidth - widthPx) / 2f + canvasInPx
            val top = (heightPx - imageHeight) / 2f
            val left = (widthPx - imageWidth) / 2f

            drawContext.transform.translate(left, top)
            try {
                // With density 1 and paddingStart 0 the first term is zero, so visibleStart equals
                // cropStart.
                val visibleStart = ((zoom - 1) * size.width / 2f - paddingStart) / zoom + cropStart
                val cropLeft = visibleStart.toInt()
                // Scales visibleStart from image width into source pixels, e.g. 250 of 600 with
                // visibleWidth 300 gives srcLeft 125.
                val srcLeft = (visibleWidth * visibleStart / imageWidth).toInt()

                drawImage(
                    image = topImage,
                    srcOffset = IntOffset(0, 0),
                    alpha = alpha,
                    srcSize = IntSize(visibleWidth, visibleHeight),
                    dstSize = IntSize(imageWidth, imageHeight),
                    colorFilter = null,
                    filterQuality = filterQuality
                )

                drawImage(
                    image = bottomImage,
                    srcOffset = IntOffset(srcLeft, 0),
                    alpha = alpha,
                    srcSize = IntSize(visibleWidth - srcLeft, visibleHeight),
                    dstOffset = IntOffset(cropLeft, 0),
                    dstSize = IntSize(imageWidth - cropLeft, imageHeight),
                    colorFilter = null,
                    filterQuality = filterQuality
                )
            } finally {
                // Runs even if drawing throws, so later drawing in this scope is not left shifted.
                drawContext.transform.translate(-left, -top)
            }
        }
    }
}
