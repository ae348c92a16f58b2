/*
 * Animates the pager one page forward using a default tween.
 */
package app.instructions

import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

internal suspend inline fun PageScrollCoroutine(pagerState: PagerState) =
    pagerState.animateScrollToPage(pagerState.currentPage + 1, animationSpec = tween())
