package app.ui2

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class BoxWithConstraintsLambda(
    private val state: AuthorizationRequest,
    private val cornerRadius: Float,
    private val backgroundColor: Color,
    private val content: @Composable (Modifier) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: BoxWithConstraintsScope,
    ) {
        // Scale factor of the available width relative to the card's design width.
        val size: Float = remember(scope.maxWidth) { scope.maxWidth / DateTimeTexts.cardWidth }
        // Runs when this enters composition and whenever the scale changes, reporting it to the state.
        LaunchedEffect(size) {
            updateCardScale(state, size)
        }
        Surface(
            modifier = Modifier.fillMaxSize(),
            shape = RoundedCornerShape(cornerRadius.dp),
            color = backgroundColor,
            elevation = 2.dp,
        ) {
            CardContentLambda(size, content, state)()
        }
    }
}
