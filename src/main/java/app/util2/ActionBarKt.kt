/*
 * Draws a screen's top bar from an AppBarConfiguration, either as a card or as a plain row of icon
 * buttons. BackButton and CloseButton wrap IconButton with ScreenIcons content. ActionBar places
 * them according to which NavigationIcon values are in the configuration's actions. Every button,
 * and the card, sends clicks to the one onCloseClicked callback.
 */
package app.util2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.screens.AppBarConfiguration
import app.ui.screens.NavigationIcon
import app.ui.screens.CustomNavigationIcon
import app.ui.screens.ScreenIcons

@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        content = ScreenIcons.Back,
    )
}

@Composable
fun CloseButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        content = ScreenIcons.Close,
    )
}

@Composable
fun ActionBar(
    appBar: AppBarConfiguration,
    onCloseClicked: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // A CustomNavigationIcon title switches to the card layout, and the cast in the title slot
    // depends on this check.
    if(appBar.title is CustomNavigationIcon) {
        ActionCard(
            modifier = modifier,
            contentPadding = WindowInsets(0, 0, 0, 0),
            onClick = if (NavigationIcon.Back in appBar.actions) onCloseClicked else null,
            title = {
                ComposeButtons.CustomNavigationIcon(icon = appBar.title as CustomNavigationIcon, onClick = onCloseClicked)
            },
            content = {
                appBar.content?.invoke(this)
            }
        )
        // Returns early so that the row layout below is not also emitted under the card.
        return
    }
    Row(
        modifier = modifier.fillMaxWidth(),
    ) {
        if (NavigationIcon.Back in appBar.actions) {
            BackButton(
                onClick = onCloseClicked,
                modifier = Modifier.padding(4.dp),
            )
        }
        // Takes all the leftover width, which pushes the close button to the right edge whether or
        // not a back button is shown.
        Spacer(Modifier.weight(1f))
        if (NavigationIcon.Close in appBar.actions) {
            CloseButton(
                onClick = onCloseClicked,
                modifier = Modifier.padding(4.dp),
            )
        }
    }
}
