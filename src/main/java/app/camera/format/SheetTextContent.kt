/*
 * Sheet body showing a given message. Kind 0 shows only the centred themed text, and any other
 * kind adds an error icon under it.
 */
package app.camera.format

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evrerex.oneleicaapp.R
import composables.ThemedContent
import sheet.CameraSheetScope

/**
 * text is shown exactly as passed rather than looked up as a resource, and kind does nothing
 * except toggle the icon.
 */
class SheetTextContent(
    private val text: String,
    private val kind: Int,
) {
    @Composable
    fun CameraSheetScope.StateContent() {
        Text(
            text = text,
            color = ThemedContent.colors.textColor,
            textAlign = TextAlign.Center,
            style = ThemedContent.presets.style3,
        )
        // Only the non-zero kind shows the icon below the text
        if (kind != 0) {
            // contentDescription is null, so the icon is skipped by accessibility services and the
            // text alone carries the meaning.
            Icon(
                painter = painterResource(R.drawable.error),
                contentDescription = null,
                modifier = Modifier.size(64.dp),
            )
        }
    }
}
