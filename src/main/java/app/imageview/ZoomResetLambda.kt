/*
 * Runs ZoomResetBlock for the stored controller inside a child coroutine scope, ignoring the
 * receiver.
 */
package app.imageview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

class ZoomResetLambda(
    private val controller: ZoomController
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        coroutineScope(ZoomResetBlock(controller))
    }
}
