/*
 * Wraps Material TopAppBar into the app's top bars, with no elevation and with inset handling for
 * the top and horizontal system bars. showTopBarContent is the shared builder, and showTopBar
 * supplies its default back arrow. showTopBarColored reuses the builder with an empty title and
 * empty navigation so that it hosts only action content.
 */
package app.camera.util

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.systemBars
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.contentColorFor
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

object TopBarScaffold {
    @Composable
    fun showTopBar(
        onBackClicked: () -> Unit
    ) {
        // The arrow has a null content description, so the button gets no spoken label from it.
        IconButton(onClick = onBackClicked) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null
            )
        }
    }

    @Composable
    fun showTopBarColored(
        modifier: Modifier = Modifier,
        content: @Composable RowScope.() -> Unit,
        containerColor: Color = AppTheme.colors.background
    ) {
        // The empty navigationContent replaces the default back arrow, so the no-op onBackClicked
        // is never attached to a button.
        showTopBarContent(
            title = { },
            onBackClicked = { },
            modifier = modifier,
            actions = content,
            navigationContent = { },
            containerColor = containerColor
        )
    }

    /**
     * The default navigationContent is the only thing that uses onBackClicked, so a caller who
     * supplies other navigation drops both the arrow and the callback; contentColor defaults to
     * the theme's pairing for containerColor.
     */
    @Composable
    fun showTopBarContent(
        title: @Composable () -> Unit,
        onBackClicked: () -> Unit,
        modifier: Modifier = Modifier,
        actions: (@Composable RowScope.() -> Unit)? = null,
        navigationContent: @Composable () -> Unit = { showTopBar(onBackClicked) },
        containerColor: Color,
        contentColor: Color = contentColorFor(containerColor)
    ) {
        // A null actions becomes an empty slot, and the insets cover only the top and horizontal
        // sides, leaving the bottom to the screen content.
        TopAppBar(
            title = title,
            windowInsets = WindowInsets.systemBars.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Top),
            modifier = modifier,
            navigationIcon = { navigationContent() },
            actions = actions ?: { },
            backgroundColor = containerColor,
            contentColor = contentColor,
            elevation = 0.dp
        )
    }
}
