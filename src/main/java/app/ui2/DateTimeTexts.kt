/*
 * Groups the composables for a scaled date card. DateCard sizes a BoxWithConstraints to a fixed
 * aspect ratio and hands that scope to BoxWithConstraintsLambda, which divides the available width
 * by cardWidth to get a scale factor. DateTimeRow prints the localized date in upper case, then
 * the time, as captions whose font size follows that factor. rememberDateState gives DateCard a
 * default state object kept across recompositions.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

object DateTimeTexts {
    /**
     * Created once when the object is first used, so these formatters keep the locale in effect at
     * that moment.
     */
    private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
    private val timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT)
    /**
     * The design width that the card scale is measured against: a 668 dp wide box gives a factor
     * of 2.0.
     */
    val cardWidth = 334.dp

    @Composable
    fun DateCard(
        modifier: Modifier = Modifier,
        state: AuthorizationRequest = rememberDateState(),
        cornerRadius: Float = 6f,
        backgroundColor: Color = ColorPalette.white,
        content: @Composable (Modifier) -> Unit,
    ) {
        BoxWithConstraints(
            modifier = modifier
                .aspectRatio(0.627907f)
        ) {
            BoxWithConstraintsLambda(state, cornerRadius, backgroundColor, content)(this)
        }
    }
    @Composable
    fun DateTimeRow(time: LocalDateTime, size: Float, modifier: Modifier) {
        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.Center,
        ){
            Caption(size, time.format(dateFormatter).uppercase())
            Caption(size, time.format(timeFormatter))
        }
    }

    @Composable
    internal fun Caption(size: Float, text: String){
        return Text(
            text = text,
            color = ColorPalette.cream,
            style = AppTheme.typography.presetOne.copy(fontSize = (10f * size).sp)
        )
    }

    @Composable
    internal fun rememberDateState(
    ) = remember { AuthorizationRequest() }

}
