/*
 * Waits timeoutMillis, split into two delays, then resumes owner.f, if set, with a
 * PointerEventTimeoutCancellationException carrying that timeout; for 500 the delays are 499 and
 * 1.
 */
package ui.pointer

import Z0.A_2
import androidx.compose.ui.input.pointer.PointerEventTimeoutCancellationException
import kotlinx.coroutines.delay

class PointerTimeoutCoroutine(
    private val timeoutMillis: Long,
    private val owner: A_2,
) {
    suspend operator fun invoke() {
        delay(timeoutMillis - 1)
        delay(1)
        val threw = PointerEventTimeoutCancellationException(timeoutMillis)
        val selfCapture = owner.f
        selfCapture?.resumeWith(Result.failure(threw))
    }
}
