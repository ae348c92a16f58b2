/*
 * Abstract base for a camera screen. Subclasses must supply the context, state and enabled flag,
 * and must implement key handling, visibility, reset and the text setters. The open hooks for
 * busy, swipe, interactivity, key consumption and state creation default to false, null or no
 * action.
 */
package app.util2

import android.content.Context
import android.content.res.Resources
import android.view.KeyEvent

abstract class CameraScreenBase {
    abstract val context: Context
    abstract val state: Int
    abstract val isEnabled: Boolean

    open fun onResume() {}

    abstract fun handleKeyEvent(keyCode: Int, event: KeyEvent): Boolean

    abstract fun setOverlayVisible(visible: Boolean)

    abstract fun setMuted(muted: Boolean)

    abstract fun reset()

    abstract fun show()

    abstract fun hide()

    abstract fun setActive(active: Boolean)

    abstract fun setSelected(selected: Boolean)

    abstract fun setTitle(value: String)

    abstract fun setMessage(text: CharSequence?)

    abstract fun setLabel(label: CharSequence?)

    open fun isBusy(): Boolean {
        return false
    }

    open fun canSwipe(): Boolean {
        return false
    }

    open val isInteractive: Boolean
        get() = false

    companion object {
        // Values up to 0xFFFFFF are not resource ids and are returned as plain numbers
        fun resourceNameOf(context: Context, resId: Int): String {
            if (resId <= 0xFFFFFF) return resId.toString()
            return try {
                // Larger values are looked up as resources, which gives the full
                // package:type/entry name. An id with no resource falls back to its decimal
                // string, and ids of zero or below stay plain numbers.
                context.resources.getResourceName(resId)
            } catch (e: Resources.NotFoundException) {
                resId.toString()
            }
        }
    }

    open fun consumeKeyEvent(event: KeyEvent): Boolean {
        return false
    }

    open fun createState(name: o4.e_2): Ge.h0_2? {
        return null
    }

}
