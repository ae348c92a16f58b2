/*
 * Draws page indicator dots for a Compose pager as a row of inactive dots with a single active dot
 * laid over it. The active dot's x offset is computed during placement from PagerState, so it
 * slides between dots while the user drags instead of jumping when the page changes.
 * pageIndexMapping lets callers translate pager pages into indicator positions before the offset
 * is computed.
 */
package app.camera.util

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.absoluteValue
import kotlin.math.sign

@OptIn(ExperimentalFoundationApi::class)
object PagerSection {
    /**
     * The defaults chain together: inactiveColor is activeColor at disabled alpha, height follows
     * width, and spacing follows height, so a single indicatorWidth gives square dots spaced one
     * dot apart.
     */
    @Composable
    fun showPager(
        pagerState: PagerState,
        pageCount: Int,
        modifier: Modifier = Modifier,
        pageIndexMapping: (Int) -> Int = { it },
        activeColor: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current),
        inactiveColor: Color = activeColor.copy(ContentAlpha.disabled),
        indicatorWidth: Dp = 7.dp,
        indicatorHeight: Dp = indicatorWidth,
        spacing: Dp = indicatorHeight,
        indicatorShape: RoundedCornerShape = CircleShape
    ) {
        // Width and spacing are rounded to whole pixels once, so each step of the active dot is
        // exactly widthPx plus spacingPx.
        val indicatorWidthPx = LocalDensity.current.run { indicatorWidth.roundToPx() }
        val spacingPx = LocalDensity.current.run { spacing.roundToPx() }

        Box(
            modifier = modifier,
            contentAlignment = Alignment.CenterStart
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One modifier is built and reused for every inactive dot; a pageCount of zero or
                // less makes repeat draw nothing.
                val indicatorModifier: Modifier = Modifier
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .background(color = inactiveColor, shape = indicatorShape)
                repeat(pageCount) {
                    Box(indicatorModifier)
                }
            }

            // Active dot, shifted along the row to follow the current scroll position
            Box(
                Modifier
                    .offset {
                        // Reading the pager state inside the offset lambda defers it to the
                        // placement phase, so scrolling moves the dot without recomposing
                        // showPager.
                        val position = pageIndexMapping(pagerState.currentPage)
                        val offset = pagerState.currentPageOffsetFraction
                        // The sign of the fraction picks the neighbour in the scroll direction: a
                        // positive fraction uses the next page and a negative one the previous
                        // page. At zero it maps the current page itself, so next equals position.
                        val next = pageIndexMapping(pagerState.currentPage + offset.sign.toInt())
                        // Example: on page 2 with fraction 0.3, next is 3 and (3-2)*0.3+2 = 2.3;
                        // with -0.3, next is 1 and the result is 1.7. The clamp keeps the dot
                        // within 0..pageCount-1, and coerceAtLeast avoids an inverted range when
                        // pageCount is 0.
                        val scrollPosition = ((next - position) * offset.absoluteValue + position)
                            .coerceIn(0f, (pageCount - 1).coerceAtLeast(0).toFloat())
                        // With 7dp width and spacing at density 2, the pitch is 14+14 = 28px, so a
                        // position of 2.3 gives x = 64 after toInt truncates.
                        IntOffset(
                            x = ((spacingPx + indicatorWidthPx) * scrollPosition).toInt(),
                            y = 0
                        )
                    }
                    .size(width = indicatorWidth, height = indicatorHeight)
                    .then(
                        if (pageCount > 0) Modifier.background(color = activeColor, shape = indicatorShape)
                        else Modifier
                    )
            )
        }
    }
}
