/*
 * Passes each event, cast to MotionEvent, to the holder's block b and returns Unit; both kinds act
 * alike, and a non-MotionEvent argument throws ClassCastException.
 */
package ui.pointer

import Z0.t_2
import android.view.MotionEvent

class TouchEventLambda(
    private val holder: t_2,
    private val kind: Int,
) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        when (kind) {
            0 -> {
                holder.b.invoke(event as MotionEvent)
                return Unit
            }
            else -> {
                holder.b.invoke(event as MotionEvent)
                return Unit
            }
        }
    }
}
