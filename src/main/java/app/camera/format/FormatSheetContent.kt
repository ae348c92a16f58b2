/*
 * Sheet body shown while a storage is being formatted: a centred, themed message with a loading
 * indicator beneath it, drawn inside a CameraSheetScope.
 */
package app.camera.format

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.util2.LoadingIndicator
import com.evrerex.oneleicaapp.R
import composables.ThemedContent
import sheet.CameraSheetScope

object FormatSheetContent {
    // Formatting State
    @Composable
    fun CameraSheetScope.Content() {
        Text(
            text = stringResource(R.string.format_camera_sheet_text),
            color = ThemedContent.colors.textColor,
            textAlign = TextAlign.Center,
            style = ThemedContent.presets.style3,
        )
        // The indicator has a fixed 64 dp size, the same size as the error icon in
        // SheetTextContent.
        LoadingIndicator(modifier = Modifier.size(64.dp))
    }
}
