package app.camera.layout

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import kotlinx.coroutines.CoroutineScope
import toolbar.CollapsingToolbarState

/**
 * Collapses the top bar before the list scrolls up, and expands it again once the list is back
 * at its top.
 */
class CollapsingScrollConnection(
    private val toolbarState: CollapsingToolbarState,
    private val listState: LazyListState,
    private val coroutineScope: CoroutineScope,
) : NestedScrollConnection {
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        val atTop = listState.firstVisibleItemIndex == 0 && listState.firstVisibleItemScrollOffset == 0
        return if (available.y < 0 || atTop) Offset(0f, toolbarState.consume(available.y)) else Offset.Zero
    }
}
