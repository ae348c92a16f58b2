/*
 * Builds a single-line outlined text field that shows animated error messages below it and a
 * character counter while it has focus, and provides argument checks that throw on false, null or
 * empty input. Focus state comes from the interaction source the field itself uses, so the counter
 * tracks the field's real focus. The counter only displays maxLength and does not limit what
 * onValueChange receives. The check helpers layer on one another: the empty-string check runs the
 * null check first and then the boolean check.
 */
package app.camera.util

import android.text.TextUtils
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Labeled TextField.
 */
@Composable
fun LabeledTextField(
  value: String,
  onValueChange: (String) -> Unit,
  label: String,
  maxLength: Int,
  modifier: Modifier,
  enabled: Boolean = true,
  isError: Boolean,
  isTrailingError: Boolean,
  supportingText: String?,
  trailingText: String?,
  keyboardOptions: KeyboardOptions,
  keyboardActions: KeyboardActions = KeyboardActions.Default,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(
    textColor = textFieldPalette().text,
    disabledTextColor = textFieldPalette().disabled,
    cursorColor = textFieldPalette().text,
    errorCursorColor = textFieldPalette().text,
    focusedBorderColor = textFieldPalette().border,
    unfocusedBorderColor = textFieldPalette().border,
    disabledBorderColor = textFieldPalette().border,
    errorBorderColor = textFieldPalette().error,
    focusedLabelColor = textFieldPalette().label,
    unfocusedLabelColor = textFieldPalette().label,
    disabledLabelColor = textFieldPalette().disabled,
    errorLabelColor = textFieldPalette().error,
  ),
) {
  // The same interactionSource is handed to OutlinedTextField below, so this focus state reflects
  // that field.
  val isFocused = interactionSource.collectIsFocusedAsState().value
  Box(modifier = modifier) {
    // animateContentSize smooths the height change as the supporting and trailing messages appear
    // or disappear.
    Column(modifier = Modifier.animateContentSize()) {
      // isError merges both flags, so either error condition gives the field its error border and
      // label colour.
      OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(text = label) },
        isError = isError || isTrailingError,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        interactionSource = interactionSource,
        shape = RoundedCornerShape(8),
        colors = colors,
      )
      // A null supportingText adds nothing to the layout, even when isError is true.
      if (supportingText != null) {
        // Passing true as the error argument to labelColor gives this message the error label
        // colour whenever it is visible.
        AnimatedVisibility(visible = isError) {
          Text(
            text = supportingText,
            color = colors.labelColor(enabled, true, interactionSource).value,
          )
        }
      }
      if (trailingText != null) {
        // This message follows isTrailingError, not isError, so the two messages can show
        // independently.
        AnimatedVisibility(visible = isTrailingError) {
          Text(
            text = trailingText,
            color = colors.labelColor(enabled, true, interactionSource).value,
          )
        }
      }
    }
    // The counter sits in the Box over the Column and fades in only while focused; for value "abc"
    // and maxLength 20 it reads "3/20", in error colour only when isTrailingError is true.
    AnimatedVisibility(visible = isFocused, enter = fadeIn(), exit = fadeOut()) {
      Text(
        text = "${value.length}/$maxLength",
        color = colors.labelColor(enabled, isTrailingError, interactionSource).value,
      )
    }
  }
}


/**
 * Does nothing when value is true; otherwise throws IllegalArgumentException carrying
 * errorMessage.
 */
fun checkArgument(
  errorMessage: String,
  value: Boolean,
) {
  if (!value) {
    throw IllegalArgumentException("$errorMessage")
  }
}

/**
 * Null input throws NullPointerException, and an empty string throws IllegalArgumentException,
 * both with errorMessage.
 */
fun checkNotEmptyWithMessage(
  input: String?,
  errorMessage: String,
) {
  checkNotNull(input, errorMessage)
  checkArgument(errorMessage, !TextUtils.isEmpty(input))
}

/**
 * Throws NullPointerException with parameterName as its message; any non-null value passes.
 */
fun <T : Any?> checkNotNull(
  value: T,
  parameterName: String,
  ) {
  if (value == null) {
    throw NullPointerException(parameterName)
  }
}

/**
 * Null is accepted; a non-null string must be non-empty or the call throws.
 */
fun checkNotEmptyIfPresent(
  input: String?,
  errorMessage: String,
) {
  if (input != null) {
    checkNotEmptyWithMessage(input, errorMessage)
  }
}
