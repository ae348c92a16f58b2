/*
 * Suspends for the given milliseconds, cancels the owner's job if one exists, then clears its
 * formatting state.
 */
package app.camera.format

import kotlinx.coroutines.delay

suspend fun delayedStorageReset(
    timeoutMillis: Long,
    owner: FormatStorageViewModel
) {
    delay(timeoutMillis)
    owner.job?.cancel()

    owner.emit { it.copy(formattingState = null) }
}
