/*
 * Draws a full-width card whose single row centres its title and content vertically, padded inside
 * by the given window insets.
 */
package app.util2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * A card with a title and content in one row; it takes clicks only when onClick is given.
 */
@Composable
fun ActionCard(
    modifier: Modifier,
    contentPadding: WindowInsets,
    onClick: (() -> Unit)?,
    title: @Composable () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // Without onClick, the plain Modifier adds no click handling, ripple or click semantics.
    val clickable = if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier
    // The caller's modifier comes first, so its padding or size applies before the width is filled
    // and the click area added.
    Card(modifier = modifier.fillMaxWidth().then(clickable)) {
        // The insets pad the row, not the card, so the card's surface still reaches its edges.
        Row(
            modifier = Modifier.windowInsetsPadding(contentPadding),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Title comes first, so it sits at the row's start.
            title()
            content()
        }
    }
}
