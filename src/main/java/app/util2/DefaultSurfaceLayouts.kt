/*
 * Two composables forward to SurfaceLayoutImpl, one with isVertical true and one false, passing
 * null for the cross-axis parameters they do not use. Two OkHttp helpers check and rewrite
 * Response objects.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.util2

import androidx.compose.foundation.gestures.FlingBehavior
import androidx.compose.foundation.gestures.ScrollableDefaults
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import okhttp3.Response
import okhttp3.internal.UnreadableResponseBody

/**
 * Vertical variant: alignment becomes horizontalAlignment and arrangement becomes
 * verticalArrangement. If the caller passes no list state or fling behavior, fresh defaults are
 * remembered or created here.
 */
@Composable
fun DefaultSurfaceBox(
    modifier: Modifier = Modifier,
    shape: LazyListState = rememberLazyListState(),
    padding: PaddingValues = PaddingValues(0.dp),
    arrangement: Arrangement.Vertical = Arrangement.Top,
    alignment: Alignment.Horizontal = Alignment.Start,
    scrollState: FlingBehavior = ScrollableDefaults.flingBehavior(),
    enabled: Boolean = true,
    content: LazyListScope.() -> Unit
) = SurfaceLayoutImpl(
    modifier = modifier,
    shape = shape,
    padding = padding,
    isVertical = true,
    scrollState = scrollState,
    enabled = enabled,
    horizontalAlignment = alignment,
    verticalArrangement = arrangement,
    verticalAlignment = null,
    horizontalArrangement = null,
    content = content
)

/**
 * Horizontal variant: unlike DefaultSurfaceBox, shape and scrollState have no defaults and must be
 * supplied by the caller.
 */
@Composable
fun DefaultCardBox(
    modifier: Modifier = Modifier,
    shape: LazyListState,
    padding: PaddingValues = PaddingValues(0.dp),
    arrangement: Arrangement.Horizontal = Arrangement.Start,
    alignment: Alignment.Vertical = Alignment.Top,
    scrollState: FlingBehavior,
    enabled: Boolean = true,
    content: LazyListScope.() -> Unit
) = SurfaceLayoutImpl(
    modifier = modifier,
    shape = shape,
    padding = padding,
    isVertical = false,
    scrollState = scrollState,
    enabled = enabled,
    horizontalAlignment = null,
    verticalArrangement = null,
    verticalAlignment = alignment,
    horizontalArrangement = arrangement,
    content = content
)

// A response given as a network, cache or prior response must not link to further responses.
fun requireStandaloneResponse(name: String, response: Response?) {
    // A null response passes without any check.
    response?.apply {
        // Each require throws IllegalArgumentException, naming the argument and the link that was
        // set.
        require(networkResponse == null) { "$name.networkResponse != null" }
        require(cacheResponse == null) { "$name.cacheResponse != null" }
        require(priorResponse == null) { "$name.priorResponse != null" }
    }
}

// Copy of this response whose body keeps only its content type and length.
fun Response.withUnreadableBody(): Response =
    newBuilder()
        .body(UnreadableResponseBody(body.contentType(), body.contentLength()))
        .build()
