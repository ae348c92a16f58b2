package ui.drawable

import T6.n7_2
import Z3.e_2
import android.graphics.drawable.Drawable
import android.os.Handler
import de.f_2
import h6.a_2
import h6.c_2

/**
 * Routes a drawable's invalidate and schedule callbacks by kind. Kind 0 forwards each call to the
 * e_2 target's own invalidateSelf, scheduleSelf and unscheduleSelf. Any other kind treats the
 * target as a_2 and posts or removes runnables on the Handler held by c_2.a.
 */
class DrawableCallback(
    private val kind: Int,
    private val target: Any,
) : Drawable.Callback {
    override fun invalidateDrawable(d: Drawable) {
        when (kind) {
            0 -> {
                (target as e_2).invalidateSelf()
                return
            }
            else -> {
                // Increments the number in j and writes it back, so each invalidation in this
                // branch changes that value once.
                val n = ((target as a_2).j.value as Number).toInt() + 1
                (target as a_2).j.setValue(n)
                val drawable = target.i
                // Packed unspecified size when the drawable has no intrinsic size
                val size = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
                    // When both intrinsic sizes are zero or more they go to n7_2.a; a negative
                    // width or height selects the constant instead. The chosen value is wrapped by
                    // N0.f_2 and stored in k.
                    n7_2.a(drawable.intrinsicWidth, drawable.intrinsicHeight)
                } else {
                    9205357640488583168L
                }
                (target as a_2).k.setValue(
                    N0.f_2(size),
                )
                return
            }
        }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        when (kind) {
            0 -> {
                (target as e_2).scheduleSelf(what, `when`)
                return
            }
            else -> {
                val handler = (c_2.a as f_2).value as Handler
                // Runs the runnable at the given uptime on that Handler.
                handler.postAtTime(what, `when`)
                return
            }
        }
    }

    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        when (kind) {
            0 -> {
                (target as e_2).unscheduleSelf(what)
                return
            }
            else -> {
                val handler = (c_2.a as f_2).value as Handler
                handler.removeCallbacks(what)
                return
            }
        }
    }
}
