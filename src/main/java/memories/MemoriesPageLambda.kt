/*
 * Per-page lambda chosen by kind. Kind 0 is a graphics-layer block that shrinks and dims a pager
 * page by its distance from the current scroll position. Any other kind rewrites a PreviewUiState
 * for this page. In that case printViewModel is unused, and index sets the print copies and
 * format.
 */
package memories

import androidx.compose.foundation.pager.PagerState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.util.lerp
import common.copiesFor
import common.formatFor
import kotlin.NoWhenBranchMatchedException
import preview.Loading
import preview.PreviewUiState
import preview.Printing
import preview.SendingState
import preview.ShareDoneState

internal class MemoriesPageLambda(
    private val index: Int,
    private val kind: Int,
    private val printViewModel: Any
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                // Scales and fades the page by its distance from the current page.
                val layerScope = p1 as GraphicsLayerScope
                val pagerState = printViewModel as PagerState
                // Adding the swipe fraction makes abs 0 for the centred page and 1 more for each
                // page further away.
                val pageDistance = pagerState.currentPage - index
                val abs = Math.abs(
                    pagerState.currentPageOffsetFraction + pageDistance
                )
                // At abs 0.5 the scale is 0.95, and two pages away it is 0.8. abs is not clamped
                // for scale.
                val scale = 1.0f - (abs * 0.1f)
                layerScope.scaleX = scale
                layerScope.scaleY = scale
                // Alpha is clamped: 1 when centred, 0.75 at abs 0.5, and 0.5 from one page away
                // onward.
                layerScope.alpha =
                    lerp(
                        0.5f,
                        1.0f,
                        1.0f - abs.coerceIn(
                            0.0f,
                            1.0f
                        )
                    )
                Unit
            }

            else -> {
                val previewUiState = p1 as PreviewUiState
                val state = previewUiState.previewState
                if (state is Loading || state is SendingState || state is ShareDoneState) {
                    // These states are returned unchanged, since the copy reuses the same preview
                    // state.
                    previewUiState.copy(previewState = state)
                } else if (state is Printing) {
                    // Only Printing is rebuilt; it keeps the image and takes copies and format
                    // from index.
                    previewUiState.copy(
                        previewState = Printing(
                            image = state.image,
                            copies = copiesFor(
                                index,
                                3
                            ),
                            selectedFormat = formatFor(
                                index
                            )
                        )
                    )
                } else {
                    throw NoWhenBranchMatchedException()
                }
            }
        }
    }
}
