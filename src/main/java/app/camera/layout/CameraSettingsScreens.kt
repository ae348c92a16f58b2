/*
 * Composable pieces of a camera settings screen. CameraSettingsList shows a centred title above
 * the supported cameras, CameraSettingsScaffold puts CardContent on a surface-coloured Surface,
 * and CameraSettingsContainer lays out arbitrary content with ItemsMeasurePolicy. The list turns
 * each display name into a CameraListItem and hands the collected set to ItemsLayout.
 */
package app.camera.layout

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.dp
import app.camera2.CameraDisplayName

object CameraSettingsScreens {
    @Composable
    fun CameraSettingsList(cameras: ImmutableEntities<CameraDisplayName>, modifier: Modifier) {
        Column(
            modifier.fillMaxWidth().padding(top = 24.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = string(resId = R.string.supported),
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.title
            )
            // Each camera name becomes one item holding its string resource id and 0, added in the
            // iteration order of cameras before being converted to a set.
            val items = mutableListOf<CameraListItem>()
            cameras.forEach { displayName ->
                items.add(CameraListItem(displayName.resId, 0))
            }
            ItemsLayout(items.toImmutableSet())
        }
    }

    @Composable
    fun CameraSettingsScaffold(
        supportedCameras: ImmutableEntities<CameraDisplayName>,
        spacing: Float,
        onBackClicked: () -> Unit,
        modifier: Modifier
    ) {
        Surface(modifier = modifier, color = AppTheme.colors.surface) {
            // A named argument may be followed by positional ones only when it sits in its own
            // position, so onBackTapped must be CardContent's first parameter; spacing and
            // supportedCameras fill the next two in order.
            CardContent(onBackTapped = onBackClicked, spacing, supportedCameras)
        }
    }

    @Composable
    fun CameraSettingsContainer(
        spacing: Float,
        modifier: Modifier,
        content: @Composable () -> Unit
    ) {
        // Keyed on spacing, so a new ItemsMeasurePolicy is built only when spacing changes, and
        // the same instance is reused across recompositions otherwise.
        val measurePolicy = remember(spacing) { ItemsMeasurePolicy(spacing) }
        Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
    }
}
