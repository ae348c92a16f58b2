/*
 * Compose content for the memories screen: an error block with a title and a centered
 * secondary-colored message, a plural label, and a line of text from a string resource. Text
 * styles and the secondary color come from composition locals, which are read each time these
 * functions compose.
 */
package memories

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.evrerex.feature.qualara.R
import composables.LocalCameraPresets
import composables.LocalThemeColors

/**
 * Lays out two texts in a full-width column with centered alignment; this gives 36dp above the
 * title, 32dp between the title and the message, and 32dp below the message.
 */
@Composable fun receiveErrorContent() {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = "Could not receive image",
            modifier = Modifier.padding(top =36.dp, bottom =32.dp),
            style = LocalCameraPresets.current.presetOne,
        )
        Text(
            text = "Something went wrong here",
            modifier = Modifier.padding(bottom =32.dp),
            style = LocalCameraPresets.current.presetSix,
            color = LocalThemeColors.current.secondary,
            textAlign = TextAlign.Center,
        )
    }
}

@Composable fun plurals() {
    // The quantity is fixed at 1, so every call uses the resource's form for one item.
    val quantityString = pluralStringResource(R.plurals.memories_receiving_plurals, 1)
    Text(
        text = quantityString,
        style = LocalCameraPresets.current.presetNine,
    )
}

@Composable fun string() {
    Text(stringResource(R.string.activity_memories_image_non_compatible_camera))
}
