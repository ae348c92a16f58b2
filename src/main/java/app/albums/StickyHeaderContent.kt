/*
 * Draws the pinned header above the media grid. It is a MessageText that shows the state's
 * remainingFilms and passes toggles to the callback. An opaque rectangular background in the theme
 * colour keeps scrolled grid rows from showing through beneath it.
 */
package app.albums

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.unit.dp
import theme.ThemeColors

class StickyHeaderContent(
    private val padding: Float,
    private val state: GalleryUiState,
    private val onToggle: (Boolean) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The background is applied before the padding, so the fill also covers the horizontal
        // padding area.
        MessageText(
            modifier =
                Modifier
                    .background(
                        ThemeColors.current.background,
                        RectangleShape,
                    ).padding(horizontal = padding.dp),
            message =
                state.remainingFilms,
            onToggle = onToggle,
        )
    }
}
