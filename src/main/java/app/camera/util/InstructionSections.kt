package app.camera.util

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import app.instructions.InstructionContentLambda
import app.instructions.InstructionData
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

/** One instruction page: its image or animation fitted into the space left above its text. */
@Composable
fun SectionHost(data: InstructionData, indentedPadding: Dp, modifier: Modifier) {
    BoxWithConstraints(modifier) {
        InstructionContentLambda(data, indentedPadding)
    }
}

/** Plays the Lottie animation in the app's assets at [assetName] [iterations] times. */
@Composable
fun LottieAnimation(assetName: String, iterations: Int, modifier: Modifier) {
    com.airbnb.lottie.compose.LottieAnimation(
        composition = rememberLottieComposition(LottieCompositionSpec.Asset(assetName)).value,
        modifier = modifier,
        iterations = iterations,
        contentScale = ContentScale.Fit
    )
}
