package app.instructions

import androidx.compose.foundation.pager.PagerState

/**
 * Scrolls one page forward from the current page, animated.
 */
internal suspend inline fun PageScrollCoroutine(pagerState: PagerState) =
    pagerState.animateScrollToPage(pagerState.currentPage + 1, animationSpec = b0.d_2.m(7, null))
