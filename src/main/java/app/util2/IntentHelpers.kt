/*
 * Helpers for scrolling by an animated amount and for opening this app's system settings page.
 * awaitFloatOnDefault turns an animation from zero to value into a series of scroll deltas and
 * returns the distance actually scrolled. startActivitySafely logs launch failures instead of
 * throwing.
 */
package app.util2

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollableState
import logging.AppLogger

suspend fun awaitFloatOnDefault(
    scope: ScrollableState,
    value: Float,
    target: AnimationSpec<Float>
): Float {
    var previousValue = 0f
    scope.scroll(MutatePriority.Default) {
        // Each frame scrolls by the gap between the animated value and the distance consumed so
        // far. For example, frames at 40 then 70 scroll 40 then 30. If the content hits its edge,
        // scrollBy consumes less, so the returned total can be smaller than value.
        animate(0f, value, animationSpec = target) { currentValue, _ ->
            previousValue += scrollBy(currentValue - previousValue)
        }
    }
    return previousValue
}



/**
 * The package scheme with an opaque part builds a URI of the form package:name, which points the
 * details screen at this app.
 */
fun appSettingsIntent(context: Context): Intent =
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.Builder().scheme("package").opaquePart(context.packageName).build())

fun startActivitySafely(context: Context, intent: Intent) {
    try {
        context.startActivity(intent)
    } catch (e: Exception) {
        AppLogger.logError(e)
    }
}
