/*
 * Wraps a nullable untyped callback as a one-argument function whose branch is chosen by id: each
 * branch casts the argument to an expected type, then forwards, filters or wraps it. The
 * forwarding branches for ids 0, 1, 2 and 4 use callback!!, so a null callback throws there.
 */
package app.locationsettings.dialog

import androidx.compose.runtime.DisposableEffectScope
import app.gallery.ui.SettingsItem
import app.lambdas.FiletypeOption
import app.lambdas.SelectionOption
import app.liveview.DeferredCleanup
import com.evrerex.mediastore.Media

class ActionCallbackAdapter(
    val callback: ((Any?) -> Any?)?,
    val id: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        when (id) {
            // Forwards true only for LocationState.Enabled, so the callback receives a Boolean
            // rather than the state.
            0 -> callback!!.invoke((p1 as LocationState) == LocationState.Enabled)
            1 -> (p1 as SettingsItem).let { if (it is SelectionOption) callback!!.invoke(it) }
            2 -> (p1 as SettingsItem).let { if (it is FiletypeOption) callback!!.invoke(it) }
            3 -> {
                p1 as DisposableEffectScope
                // Only id 3 returns something other than Unit.
                return DeferredCleanup(7, callback)
            }

            4 -> callback!!.invoke(p1 as Media)
            else -> when (p1 as w4.h_2) {
                is w4.f_2, is w4.g_2 -> Unit
                is w4.e_2 -> callback?.invoke(p1)
                is w4.d_2 -> Unit
                else -> throw NoWhenBranchMatchedException()
            }
        }
        return Unit
    }
}
