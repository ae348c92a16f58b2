/*
 * Draws one of six composables chosen by caseIndex, each from a single captured value: a transfer
 * progress bar, an image overlay, a message, a receiving-state view, a media thumbnail or an
 * instruction list. The type scope must have depends on the case, and branches 0, 2 and 3 ignore
 * it.
 */
package app.camera.dispatch

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.util.ComposableScreens
import app.imageview.BeforeAfterImageState
import app.instructions.InstructionUiState
import app.util2.IconActions
import app.util2.OverlayKt
import composables.ThemedContent

// caseIndex selects which scoped content is drawn with the captured value
internal class ScopedContentLambda(private val caseIndex: Int, private val captured: Any) {
    @Composable
    operator fun invoke(scope: Any?) {
        when (caseIndex) {
            0 -> {
                // The bar spans the full width at 2 dp tall, and its colors come from the current
                // theme providers.
                LinearProgressIndicator(
        progress = (captured as TransferInProgress).progress,
        modifier = Modifier.fillMaxWidth().height(2.dp),
        color = ThemedContent.defaultProviders.current.accentColor,
        backgroundColor = ThemedContent.defaultProviders.current.trackColor
    )
            }
            1 -> {
                // Here scope must be ImageFitMetrics, whose scales and pivot are passed with the
                // captured before/after state.
                OverlayKt.drawOverlay((scope as app.imageview.ImageFitMetrics).scaleX, scope.scaleY, scope.pivotOffset, captured as BeforeAfterImageState)
            }
            2 -> {
                app.util2.MediaSourceScreensKt.MessageText(captured as BoxWithConstraintsScope)
            }
            3 -> {
                // Reading State.value during composition makes this branch recompose when the
                // memories state changes.
                IconActions.ReceivingStateContent((captured as androidx.compose.runtime.State<memories.MemoriesUiState>).value.receivingState)
            }
            4 -> {
                app.util2.MediaThumbnailScreens.MediaThumbnail((captured as com.evrerex.mediastore.Media).uri, scope as Modifier, null, 90)
            }
            else -> {
                // Any other caseIndex lands here, and scope must be the PaddingValues applied to
                // the list.
                ComposableScreens.showScrollableList(captured as InstructionUiState, Modifier.padding(scope as PaddingValues), null)
            }
        }
    }
}
