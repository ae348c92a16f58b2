/*
 * Adapts the list header to a lazy item. The whole header configuration, including callbacks,
 * state and size, is passed straight to PermissionContent. The scroll offset is read inside this
 * item's composition, so offset changes recompose this item.
 */
package app.albums

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

class ListHeaderItem(
    private val state: GalleryUiState,
    private val onNavigateBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onShowDetails: () -> Unit,
    private val onItemClick: () -> Unit,
    private val onItemLongClick: () -> Unit,
    private val headerHeight: Float,
    private val scrollOffset: State<Float>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Reading value here subscribes this composition to scroll-offset changes.
        val scrollY = scrollOffset.value

        PermissionContent(
            scrollY,
            state,
            onNavigateBack = onNavigateBack,
            onRefresh = onRefresh,
            onShowDetails = onShowDetails,
            onItemClick,
            onItemLongClick,
            headerHeight,
        )
    }
}
