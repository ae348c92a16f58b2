package app.camera.dispatch

import kotlinx.coroutines.delay
import kotlinx.coroutines.yield
import kotlin.time.Duration.Companion.milliseconds

/**
 * Generates progress values from 0 to 1 for a smooth animation, giving the UI some time
 * to reflect every updated progress value.
 */
internal suspend fun progressTickCoroutine(
    onProgress: (progress: Float) -> Unit
) {
    (0..100).forEach { progress ->
        onProgress(progress / 100f)
        // 101 ticks 100 ms apart fill the bar over about ten seconds unless cancelled first.
        delay(100.milliseconds)
        yield()
    }
}
