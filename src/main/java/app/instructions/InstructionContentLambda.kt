/*
 * Lays out one instruction page as a column: a bordered picture scaled to fit the space left above
 * the text, an 18 dp gap, and the centred step text. The picture is one of three things: the
 * decoded bitmap, the bitmap with a Lottie animation drawn over it, or the animation alone when
 * the data says it replaces the image.
 */
package app.instructions

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.camera.util.LottieAnimation
import androidx.compose.material3.MaterialTheme

@Composable
internal fun BoxWithConstraintsScope.InstructionContentLambda(data: InstructionData, indentedPadding: Dp) {
    val constraints = this
    // Height left for the picture after the 18 dp spacer and the text block, whose height is
    // capped at indentedPadding; the spacer below must keep the same size for this to add up.
    val intrinsicSize = constraints.maxHeight - 18.dp - indentedPadding
    val widthInRatio = data.image.width.toFloat() / data.image.height
    // Keeps the bitmap's aspect ratio and fills whichever side limits first: a 400 by 200 bitmap
    // with maxWidth 320 dp and 500 dp of height compares 0.8 < 2.5, so the box becomes 320 by 160
    // dp.
    val (imageWidth, imageHeight) = if (constraints.maxWidth / data.image.width < intrinsicSize / data.image.height) constraints.maxWidth to (constraints.maxWidth / widthInRatio) else (intrinsicSize * widthInRatio) to intrinsicSize
    val colors = MaterialTheme.colorScheme
    val imageModifier = Modifier
        .fillMaxSize()
        .border(4.dp, colors.outline, RoundedCornerShape(2))
    val animationPath = data.animationPath
    // A null repeat count plays the animation once.
    val animationIteration = data.animationIteration ?: 1

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(imageWidth, imageHeight),
            Alignment.Center
        ) {
            if (data.useAnimationInPlaceOfImage && animationPath != null) {
                LottieAnimation(animationPath, animationIteration, imageModifier.padding(4.dp))
            } else {
                Image(
                    BitmapPainter(data.image.asImageBitmap()),
                    null,
                    imageModifier
                )
                // Drawn after the image in the same centred box, so the animation sits on top of
                // the picture.
                if (animationPath != null) {
                    LottieAnimation(
                        animationPath,
                        animationIteration,
                        Modifier
                            .fillMaxSize()
                            .padding(start = 4.dp)
                    )
                }
            }
        }
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            stringResource(data.text),
            // Text block bounded by indentedPadding in height
            Modifier.heightIn(max = indentedPadding),
            color = colors.onBackground,
            textAlign = TextAlign.Center
        )
    }
}
