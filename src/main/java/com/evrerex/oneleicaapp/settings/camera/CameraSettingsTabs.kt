/*
 * Draws the camera settings list from a CameraSettingsUiState: a header with a back button and a
 * title, a progress bar while loading, then one lazy row per item. Taps on categories, settings
 * and features all go to handleSettingClick with the item itself, so the caller decides what to do
 * by the item's type. The private Row below shares its name with Compose's Row; calls that pass an
 * item and a title resolve to it, while calls that pass a Modifier resolve to Compose's.
 */
package com.evrerex.oneleicaapp.settings.camera

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.camera.settings2.CameraSettingAction
import app.camera.settings2.CameraSettingCategory
import app.camera.settings2.CameraSettingEntry
import app.camera.settings2.CameraSettingHeader
import app.camera.settings2.CameraSettingInfo
import app.camera.settings2.CameraSettingsUiState
import app.camera.settings2.SettingFeature
import com.evrerex.oneleicaapp.R

/**
 * The camera settings list: the top level, or the open category's items. A setting shows its
 * current value and opens its value dialog; a category opens; a feature opens its screen. Back
 * leaves an open category first; while a setting is being changed it warns instead.
 */
@Composable
fun CameraSettingsTabs(
    state: CameraSettingsUiState,
    onBack: () -> Unit,
    onBackWarningClicked: () -> Unit,
    handleSettingClick: (Any?) -> Unit,
) {
    // With a category open, only its visible settings are listed; otherwise the top-level items
    // are.
    val items = if (state.settingCategory != null) state.visibleSettings else state.settingItems
    Column(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(8.dp)) {
            // A non-empty changingCameraSettings is the only test here; which setting is changing
            // does not matter.
            TextButton(onClick = if (state.changingCameraSettings.isEmpty()) onBack else onBackWarningClicked) { Text("<") }
            // A settingsTitle of -1 means the state has no title of its own, so the generic camera
            // settings title shows.
            Text(
                stringResource(if (state.settingsTitle == -1) R.string.camera_settings_title else state.settingsTitle),
                Modifier.padding(12.dp), fontWeight = FontWeight.Bold,
            )
        }
        if (state.loading) LinearProgressIndicator(Modifier.fillMaxWidth())
        LazyColumn(Modifier.fillMaxWidth()) {
            // Keying by item.key keeps each row's state with its item as the list changes. An
            // entry's value line is the label of its first selected value, with its placeholder
            // filled in (empty when there is none). The value line is left out when no value is
            // selected. The entry ignores taps while its own type is in changingCameraSettings.
            items(items, key = { it.key }) { item ->
                when (item) {
                    is CameraSettingHeader -> Text(stringResource(item.category.titleRes), Modifier.padding(16.dp, 12.dp), fontWeight = FontWeight.Bold)
                    is CameraSettingCategory -> Row(item, stringResource(item.category.titleRes), null, handleSettingClick)
                    is CameraSettingEntry -> Row(
                        item, stringResource(item.setting.typeTitle),
                        item.setting.values.firstOrNull { it.selected }?.let { stringResource(it.label, it.labelPlaceholderValue.orEmpty()) },
                        handleSettingClick,
                        enabled = item.setting.type !in state.changingCameraSettings,
                    )
                    is CameraSettingAction -> Row(item, stringResource(item.action.title()), null, handleSettingClick)
                    is CameraSettingInfo -> Text(state.connectedCamera?.firmwareVersion.orEmpty(), Modifier.padding(16.dp, 12.dp))
                }
            }
        }
    }
}

/**
 * The when covers every SettingFeature, so adding a constant fails to compile until it gets a
 * title here.
 */
private fun SettingFeature.title() = when (this) {
    SettingFeature.CONTENT_AUTHENTICITY -> R.string.camera_settings_feature_content_credentials
    SettingFeature.LEICA_LOOKS -> R.string.camera_settings_feature_leica_looks
    SettingFeature.FORMAT_STORAGE -> R.string.camera_settings_feature_format_storage
}

@Composable
private fun Row(item: Any, title: String, value: String?, onClick: (Any?) -> Unit, enabled: Boolean = true) {
    // With enabled false, the clickable ignores taps; the value line appears only when value is
    // non-null.
    Column(Modifier.fillMaxWidth().clickable(enabled = enabled) { onClick(item) }.padding(16.dp, 12.dp)) {
        Text(title)
        if (value != null) Text(value)
    }
}
