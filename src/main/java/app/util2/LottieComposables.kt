/*
 * Compose wrappers that draw a Lottie composition on a Canvas, plus an exception logger.
 * PlayLottie takes an animated progress value from animateLottieCompositionAsState and hands it to
 * LottieContent as a lambda. LottieContent configures one remembered LottieDrawable on every draw
 * pass. It then paints the drawable through a matrix that fits the composition into the canvas
 * using contentScale and alignment.
 */
package app.util2

import android.graphics.Matrix
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.IntSize
import app.diagnostics.MessageLogger
import com.airbnb.lottie.AsyncUpdates
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.airbnb.lottie.compose.LottieAnimationSizeElement
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import kotlin.math.roundToInt

@Composable
fun PlayLottie(
    composition: LottieComposition?,
    modifier: Modifier,
    iterations: Int,
    contentScale: ContentScale = ContentScale.Fit
) {
    val progress = animateLottieCompositionAsState(
        composition = composition,
        iterations = iterations
    )
    // Progress is passed as a lambda and is only invoked inside the draw block. Frame updates
    // therefore reach the drawing without PlayLottie passing a new value on every frame.
    LottieContent(
        composition = composition,
        progress = { progress.value },
        modifier = modifier,
        contentScale = contentScale
    )
}

@Composable
fun LottieContent(
    composition: LottieComposition?,
    progress: () -> Float,
    modifier: Modifier,
    outlineMasksAndMattes: Boolean = false,
    applyOpacityToLayers: Boolean = false,
    applyShadowToLayers: Boolean = true,
    enableMergePaths: Boolean = false,
    renderMode: RenderMode = RenderMode.AUTOMATIC,
    maintainOriginalImageBounds: Boolean = false,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    clipToCompositionBounds: Boolean = true,
    clipTextToBoundingBox: Boolean = false,
    fontMap: Map<String, Typeface>? = null,
    asyncUpdates: AsyncUpdates = AsyncUpdates.AUTOMATIC,
    safeMode: Boolean = false,
) {
    // The drawable and matrix survive recomposition and are reused on every frame. Because of
    // that, every setting below is reapplied on each draw.
    val drawable = remember { LottieDrawable() }
    val boundsMatrix = remember { Matrix() }

    // A missing composition or one with zero duration draws nothing. An empty Box still applies
    // the modifier, so layout size and placement stay consistent.
    if (composition != null && composition.duration != 0f) {
        val bounds = composition.bounds
        val width = bounds.width()
        val height = bounds.height()

        Canvas(
            modifier = modifier
                .then(LottieAnimationSizeElement(width, height))
        ) {
            drawIntoCanvas { canvas ->
                // Scale and place the composition inside the canvas by contentScale and alignment
                val compositionSize = Size(width.toFloat(), height.toFloat())
                // Worked case: a 100x50 composition in a 200x200 canvas with Fit gives scale 2,
                // since the smaller of 2 and 4 is taken. The scaled size is 200x100, and Center
                // alignment then gives offset (0, 50).
                val scale = contentScale.computeScaleFactor(compositionSize, size)
                val offset = alignment.align(
                    IntSize(
                        (width * scale.scaleX).roundToInt(),
                        (height * scale.scaleY).roundToInt()
                    ),
                    IntSize(size.width.roundToInt(), size.height.roundToInt()),
                    layoutDirection
                )
                // Reset first because the matrix is shared across frames. preTranslate followed by
                // preScale makes points scale first and translate second.
                boundsMatrix.reset()
                boundsMatrix.preTranslate(offset.x.toFloat(), offset.y.toFloat())
                boundsMatrix.preScale(scale.scaleX, scale.scaleY)

                drawable.enableMergePathsForKitKatAndAbove(enableMergePaths)
                drawable.setSafeMode(safeMode)
                drawable.setRenderMode(renderMode)
                drawable.setAsyncUpdates(asyncUpdates)
                drawable.setComposition(composition)
                drawable.setFontMap(fontMap)
                drawable.setOutlineMasksAndMattes(outlineMasksAndMattes)
                drawable.setApplyingOpacityToLayers(applyOpacityToLayers)
                drawable.setApplyingShadowToLayers(applyShadowToLayers)
                drawable.setMaintainOriginalImageBounds(maintainOriginalImageBounds)
                drawable.setClipToCompositionBounds(clipToCompositionBounds)
                drawable.setClipTextToBoundingBox(clipTextToBoundingBox)
                // Progress is read here, during drawing, on every frame.
                drawable.setProgress(progress())
                // Bounds stay at the unscaled composition size, because all scaling and placement
                // come from boundsMatrix.
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas.nativeCanvas, boundsMatrix)
            }
        }
    } else {
        Box(modifier = modifier)
    }
}

/**
 * Writes two separate entries. The message line is skipped when the exception carries no message,
 * and the full stack trace goes in its own entry.
 */
fun logException(e: Exception, logger: MessageLogger, message: String) {
    e.message?.let { errorMessage ->
        logger.log("$message: $errorMessage")
    }

    if (e.stackTrace != null) {
        logger.log("Stack trace: ${e.stackTraceToString()}")
    }
}
