/*
 * Two thin wrappers over Material composables: a text button that passes its click, enabled flag
 * and padding straight through, and the default circular progress indicator.
 */
package app.util2

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/** A text button in the app's primary style. */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues,
    textStyle: TextStyle,
    enabled: Boolean = true,
) = TextButton(onClick = onClick, modifier = modifier, enabled = enabled, contentPadding = contentPadding) {
    // The given style replaces the button's ambient text style for this label; the colour still
    // comes from the button when the style sets none.
    Text(text, style = textStyle)
}

/** The app's busy indicator. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier) = CircularProgressIndicator(modifier)
