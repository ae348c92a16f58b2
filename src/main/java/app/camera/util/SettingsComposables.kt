/*
 * Holds Compose wrappers for camera settings screens: a lazy list hosting the settings content, a
 * themed settings screen, a centred loading indicator and a top bar. Each wrapper passes its
 * callbacks straight through to the composable it hosts. Three helpers slice the annotated text of
 * a TextFieldValue around its selection, clamping the range to the text bounds.
 */
package app.camera.util

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TextFieldValue
import app.camera.settings2.CameraSettingsUiState
import app.camera.settings2.SettingsLazyListContent
import app.camera.settings2.SettingsPlaceholderLambda
import app.camera.settings2.SettingsScreenLambda
import app.util2.LoadingIndicator
import theme.ThemeColors
import composables.ThemedContent

@Composable
fun SettingsItemRow(
  mode: App?,
  loadedSettings: App?,
  title: String,
  onClick: (String) -> Unit,
  onSelect: (String) -> Unit,
  onChange: (String) -> Unit,
  modifier: Modifier = Modifier,
  contentPadding: PaddingValues,
) {
  // All callbacks and both settings values go unchanged to SettingsLazyListContent inside the
  // list's content block.
  LazyColumn(
    modifier = modifier,
    contentPadding = contentPadding,
  ) {
    SettingsLazyListContent(
      mode = mode,
      onClick = onClick,
      onSelect = onSelect,
      loadedSettings = loadedSettings,
      onChange = onChange,
      title = title,
    )
  }
}

/**
 * Suppresses the lint check on composable parameter order for this signature.
 */
@Suppress("ComposableParamOrder")
@Composable
internal fun SettingsScreen(
  uiState: CameraSettingsUiState,
  onBackClicked: () -> Unit,
  onActionClicked: (String) -> Unit,
  onCategoryClicked: (String) -> Unit,
  onSettingClicked: (String) -> Unit,
) {
  // The screen content is rendered inside ThemedContent.
  ThemedContent {
    SettingsScreenLambda(
      uiState = uiState,
      onActionClicked = onActionClicked,
      onBackClicked = onBackClicked,
      onCategoryClicked = onCategoryClicked,
      onSettingClicked = onSettingClicked,
    )
  }
}

@Composable
internal fun FillColumn(
  modifier: Modifier = Modifier,
  ) {
  // The caller's modifier is applied before fillMaxSize, and the Box centres the indicator in the
  // space it fills.
  Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
    LoadingIndicator()
  }
}

@Composable
internal fun SettingsTopBar(
  @StringRes resId: Int,
  onBack: () -> Unit
) {
  TopBarScaffold.showTopBar(
    title = { SettingsPlaceholderLambda(resId = resId) },
    onBack = onBack,
    tint = ThemeColors.current.primary,
  )
}

/**
 * Using min and max keeps the range valid for a backward selection; a collapsed cursor yields an
 * empty string.
 */
internal fun getSelectedText(textFieldValue: TextFieldValue): AnnotatedString =
    textFieldValue.annotatedString.subSequence(
      textFieldValue.selection.min,
      textFieldValue.selection.max
    )

/**
 * The end is clamped to the text length: with length 10, selection max 8 and offset 5 this takes
 * subSequence(8, 10).
 */
internal fun getTextAfterCursor(textFieldValue: TextFieldValue, offset: Int): AnnotatedString =
    textFieldValue.annotatedString.subSequence(
      textFieldValue.selection.max,
      minOf(textFieldValue.selection.max + offset, textFieldValue.text.length)
    )

/**
 * The start is clamped at zero: with selection min 2 and offset 5 this takes subSequence(0, 2).
 */
internal fun getTextBeforeCursor(textFieldValue: TextFieldValue, offset: Int): AnnotatedString =
    textFieldValue.annotatedString.subSequence(
      maxOf(0, textFieldValue.selection.min - offset),
      textFieldValue.selection.min
    )
