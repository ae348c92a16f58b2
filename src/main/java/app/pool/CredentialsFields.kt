/*
 * Stateless Compose pieces of a settings form: a labeled single-line text field with a length
 * counter or error line, a save button and a content-signing switch. Each one holds no state of
 * its own. The caller keeps the text and checked values and updates them from the onValueChange
 * and onCheckedChange callbacks, so a change shows only once the caller passes the new value back
 * in.
 */
package app.pool

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.evrerex.oneleicaapp.R

/** A text field with its label and hint; errorText shows while the text is invalid or too long. */
@Composable
fun LabeledTextField(
    text: String,
    label: String,
    hint: String,
    charLimit: Int,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    isValid: Boolean,
    isValidLength: Boolean,
    errorText: String,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
) {
    // Callers pass the negated flags: true here means the text fails that check.
    val error = isValid || isValidLength
    // The supporting line shows errorText on error, else a counter; for example, text "abc" with
    // charLimit 20 shows "3/20". charLimit only feeds this counter and does not cut longer input.
    OutlinedTextField(
        value = text,
        onValueChange = onValueChange,
        modifier = modifier,
        label = { Text(label) },
        placeholder = { Text(hint) },
        supportingText = { Text(if (error) errorText else "${text.length}/$charLimit") },
        isError = error,
        singleLine = true,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
    )
}

@Composable
fun SaveButton(onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The button's label comes from the save_camsettings string resource.
    Button(onClick = onClick, modifier = modifier) { Text(stringResource(R.string.save_camsettings)) }
}

@Composable
fun SigningSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    // Centering vertically keeps the title text level with the switch in the same row.
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) lets the title fill the width the switch leaves, which pushes the switch to
        // the row's end.
        Text(stringResource(R.string.setting_content_signing_title), Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}
