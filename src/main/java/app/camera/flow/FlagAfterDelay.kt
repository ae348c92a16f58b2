/*
 * Sets the shared flag as soon as the launched coroutine runs, since delay(0) returns immediately.
 */
package app.camera.flow

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun flagAfterDelay(flag: Ref.BooleanRef) {
    delay(0)
    flag.element = true
}
