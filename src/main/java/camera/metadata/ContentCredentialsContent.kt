package camera.metadata

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.pool.LabeledTextField
import app.pool.SaveButton
import app.pool.SigningSwitch
import com.evrerex.oneleicaapp.R

@Composable
fun ContentCredentialsContent(
    state: ContentCredentialsUiState,
    onSigningChanged: (Boolean) -> Unit,
    onCopyrightFocusLost: () -> Unit,
    onCopyrightChanged: (String) -> Unit,
    focusManager: FocusManager,
    onProducerChanged: (String) -> Unit,
    onSaveClick: () -> Unit,
    paddingValues: PaddingValues
) {
    // Padding comes after verticalScroll, so it sits inside the scrolled content and scrolls with
    // it rather than framing the viewport.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(paddingValues)
            .padding(horizontal = 16.dp)
    ) {
        val copyrightLabel = stringResource(R.string.setting_content_credentials_title)
        // Both fields use the same hint resource and the same error-text resource.
        val copyrightHint = stringResource(R.string.enter_new_of_press_to_currentvalue)
        val copyrightError = stringResource(R.string.validation_non_ascii_character)

        val producerLabel = stringResource(R.string.setting_producer_credentials_title)
        val producerHint = stringResource(R.string.enter_new_of_press_to_currentvalue)
        val producerError = stringResource(R.string.validation_non_ascii_character)

        SigningSwitch(
            checked = state.signingEnabled,
            onCheckedChange = onSigningChanged,
            modifier = Modifier.padding(top = 16.dp)
        )

        val copyrightHasFocus = remember { mutableStateOf(false) }
        // The shown text and the character limit come straight from state, and each edit goes to
        // onCopyrightChanged. Both fields share the same inputCharLimit.
        LabeledTextField(
            text = state.credentials.copyright,
            label = copyrightLabel,
            hint = copyrightHint,
            charLimit = state.inputCharLimit,
            onValueChange = onCopyrightChanged,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .onFocusEvent(remember(onCopyrightFocusLost) {
                    // Because it is keyed on the callback, the handler is rebuilt only when
                    // onCopyrightFocusLost changes. The focus flag lives outside the handler, so a
                    // rebuilt handler still sees the previous focus value.
                    FocusLostHandler(onCopyrightFocusLost, copyrightHasFocus)
                }),
            isValid = !state.isCopyrightValid,
            isValidLength = !state.isCopyrightValidLength,
            errorText = copyrightError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii)
        )

        // The producer field has its own flag, so focus is tracked separately for each field.
        val producerHasFocus = remember { mutableStateOf(false) }
        // Pressing Done on the keyboard clears focus from this field, which the focus handler
        // below sees as a change from focused to unfocused.
        LabeledTextField(
            text = state.credentials.producer,
            label = producerLabel,
            hint = producerHint,
            charLimit = state.inputCharLimit,
            onValueChange = onProducerChanged,
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp)
                .onFocusEvent(remember(onCopyrightFocusLost) {
                    FocusLostHandler(onCopyrightFocusLost, producerHasFocus)
                }),
            isValid = !state.isProducerValid,
            isValidLength = !state.isProducerValidLength,
            errorText = producerError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
            keyboardActions = KeyboardActions(
                onDone = {
                    focusManager.clearFocus()
                }
            )
        )

        Spacer(Modifier.weight(1f))
        // The button only forwards the click to onSaveClick; this composable checks nothing before
        // saving.
        SaveButton(
            onClick = onSaveClick,
            modifier = Modifier.padding(top = 16.dp)
        )
    }
}
