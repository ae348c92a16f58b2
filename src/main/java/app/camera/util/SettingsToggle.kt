package app.camera.util

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.camera.presets.CameraPresets
import app.util2.IconPainter

/**
 * Composé qui affiche un interrupteur de bascule avec un titre, une description et une icône.
 *
 * @param title Le titre de l'interrupteur de bascule.
 * @param checked L'état actuel de l'interrupteur de bascule.
 * @param onCheckedChanged La fonction de rappel appelée lorsque l'état de l'interrupteur de bascule change.
 * @param modifier Le modificateur à appliquer à l'élément.
 * @param subtitle La description de l'interrupteur de bascule.
 * @param iconRes L'identifiant de ressource de l'icône (facultatif).
 * @param enabled Indique si l'interrupteur est activé ou non.
 */
@Composable
fun ToggleItem(
    title: String,
    checked: Boolean,
    onCheckedChanged: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    @DrawableRes iconRes: Int? = null,
    enabled: Boolean
) {
    // toggleable comes before background and padding, so the tap area covers the padded
    // 56dp-minimum row.
    Row(
        modifier = modifier
            .defaultMinSize(minHeight = 56.dp)
            .toggleable(
                value = checked,
                enabled = enabled,
                role = Role.Switch,
                onValueChange = onCheckedChanged
            )
            .background(ThemeProvider.colors().background())
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon has no content description because the title text already labels the row.
        iconRes?.let { res ->
            Icon(
                painter = IconPainter.painter(res),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp),
                tint = ThemeProvider.colors().textSecondary()
            )
        }
        // weight(1f) takes the leftover width, which keeps the switch at the end of the row.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp)
        ) {
            val appTypography = ThemeProvider.typography()
            // An empty subtitle is treated like null, and only the title is shown.
            if (!subtitle.isNullOrEmpty()) {
                Row {
                    Text(
                        title,
                        color = ThemeProvider.colors().textPrimary(),
                        style = CameraPresets.presetFive
                    )

                    Text(
                        subtitle,
                        modifier = Modifier.padding(start = 4.dp),
                        color = ThemeProvider.colors().textSecondary(),
                        style = CameraPresets.presetFour
                    )
                }
            } else {
                Text(
                    title,
                    color = ThemeProvider.colors().textPrimary(),
                    style = CameraPresets.presetFive
                )
            }
        }
        // The switch gets no callback, so it only shows the state. The row's toggleable handles
        // taps, so the whole row is one target with one Switch role for accessibility.
        CaptureModes.ModeSwitch(
            checked = checked,
            onCheckedChange = null
        )
    }
}

/**
 * Convertit une valeur [vf.Y_2] en la valeur [yf.h_2] correspondante.
 *
 * @param variance La valeur [vf.Y_2] à convertir.
 * @return La valeur [yf.h_2] correspondante.
 */
fun mapToVariance(variance: vf.Y_2): yf.h_2 =
    when (variance.ordinal) {
        // Maps by ordinal, so this depends on the declaration order of vf.Y_2. Reordering its
        // constants silently changes the result, and an ordinal above 2 throws
        // NoWhenBranchMatchedException.
        0 -> yf.h_2.INV
        1 -> yf.h_2.IN
        2 -> yf.h_2.OUT
        else -> throw NoWhenBranchMatchedException()
    }
