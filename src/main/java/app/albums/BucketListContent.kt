/*
 * Supplies the lazy list's content as a (LazyListScope) -> Unit, so an instance can be passed
 * directly as a LazyColumn content lambda. It always emits a header item first. With permission
 * granted, it then emits either an empty-state item or a sticky header followed by rows of three
 * media cells. With any other permission status, it emits a single permission item. The media list
 * and permission status are read from the same GalleryUiState each time the list content is built.
 */
package app.albums

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** LazyColumn content — header, then a media grid or the empty / permission state. */
class BucketListContent(
    private val state: GalleryUiState,
    private val spacing: Float,
    private val onNavigateBack: () -> Unit,
    private val onRefresh: () -> Unit,
    private val onShowDetails: () -> Unit,
    private val onItemClick: () -> Unit,
    private val onItemLongClick: () -> Unit,
    private val scrollState: State<Float>,
    private val contentPadding: PaddingValues,
    private val onHeaderClick: (Boolean) -> Unit,
    private val onItemSelected: (Media) -> Unit,
    private val onEmptyAction: () -> Unit,
    private val onRetry: () -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * stickyHeader is an experimental foundation API, so the opt-in is needed here.
     */
    @OptIn(ExperimentalFoundationApi::class)
    override fun invoke(scope: LazyListScope) {
        with(scope) {
            // This item comes before the permission branch, so it is present in every state.
            item {
                with(
                    ListHeaderItem(
                        state,
                        onNavigateBack,
                        onRefresh,
                        onShowDetails,
                        onItemClick,
                        onItemLongClick,
                        spacing,
                        scrollState,
                    ),
                ) {
                    // ListHeaderItem's Content is a LazyItemScope extension, so with() brings it
                    // into scope. Here spacing fills its headerHeight parameter and scrollState
                    // fills scrollOffset.
                    Content()
                }
            }

            // Every status other than PermissionStatus.Granted falls through to the else branch.
            when (state.permissionState) {
                PermissionStatus.Granted -> {
                    when (state.media.isEmpty()) {
                        true -> {
                            item {
                                // The empty state gets the list's content padding.
                                EmptyMediaContent(contentPadding)
                            }
                        }

                        // rowCount is a ceiling division. For example, 7 items give (7+2)/3 = 3
                        // rows with one item in the last row, and 6 items give 8/3 = 2 full rows.
                        false -> {
                            // Three items per row
                            val rowCount = (state.media.size + 2) / 3

                            // Emitted after the header item, so the header scrolls away while this
                            // header stays pinned above the grid rows.
                            stickyHeader {
                                with(
                                    StickyHeaderContent(
                                        spacing,
                                        state,
                                        onHeaderClick,
                                    ),
                                ) {
                                    Content()
                                }
                            }

                            // Built once outside items(), so every row shares the same modifier
                            // and arrangement. The horizontal inset, the bottom gap and the gap
                            // between cells all equal spacing.
                            val rowModifier =
                                Modifier
                                    .padding(horizontal = spacing.dp)
                                    .padding(bottom = spacing.dp)
                            val rowArrangement = Arrangement.spacedBy(spacing.dp)
                            // GridRowContent receives the full media list with its size and the
                            // row index, rather than a slice for the row.
                            val itemCount = state.media.size

                            // Keys are the row indices 0 until rowCount, so they are unique. They
                            // stay tied to positions, not to particular media.
                            items(
                                count = rowCount,
                                key = { rowIndex -> rowIndex },
                            ) { rowIndex ->
                                GridRowContent(
                                    modifier = rowModifier,
                                    horizontalArrangement = rowArrangement,
                                    itemCount = itemCount,
                                    items = state.media,
                                    rowIndex = rowIndex,
                                ) { media ->
                                    MediaGridCell(media, onItemSelected)
                                }
                            }
                        }
                    }
                }

                else -> {
                    // Permission not granted
                    item {
                        // The permission item gets the whole state plus both the empty-action and
                        // retry callbacks.
                        SheetContentRenderer(
                            state,
                            onEmptyAction,
                            onRetry,
                        )
                    }
                }
            }
        }
    }
}
