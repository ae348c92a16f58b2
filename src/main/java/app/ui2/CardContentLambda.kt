/*
 * Lays out scaled card screens in two parts. CardContentLambda stacks a top gap, the caller's
 * content at a fixed aspect ratio and, when the state holds a time, a date row, all in a column.
 * CardScreenLambda puts an icon button in the top-left corner of a full-size Box and places a
 * ScaledCard holding CardScreenBody in the same Box. In both parts the spacing value acts as a
 * scale factor that multiplies the base dp sizes.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class CardContentLambda(
    private val spacing: Float,
    private val content: @Composable (Modifier) -> Unit,
    private val viewState: AuthorizationRequest,
) {
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = (14 * spacing).dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height((30 * spacing).dp))
            // Fixes width to height at about 0.742, so the content's height follows the padded
            // column width.
            content(Modifier.aspectRatio(0.7419355f))
            val captureTime = viewState.dateTime.value
            // The date row is only shown once a time is available.
            if (captureTime != null) {
                Spacer(Modifier.height((7 * spacing).dp))
                // The same spacing value is passed as the caption scale, so text grows with the
                // gaps.
                DateTimeTexts.DateTimeRow(captureTime, spacing, Modifier.fillMaxWidth())
            }
        }

    }
}

class CardScreenLambda(
    private val onClick: () -> Unit,
    private val spacing: Float,
    private val screenModel: CardScreenModel,
) {
    @Composable
    operator fun invoke() {
        // Box stacks its children from the top-left, and later children are drawn above earlier
        // ones.
        Box(modifier = Modifier.fillMaxSize()) {
            IconButton(
                onClick = onClick,
                modifier = Modifier.padding(start = 4.dp, top = 4.dp),
                content = iconButtonContent,
            )
            ScaledCard(spacing, Modifier.padding(horizontal = 16.dp)) {
                CardScreenBody(spacing, screenModel)
            }
        }
    }
}
