/*
 * Wraps a KeyEvent; data class equality and hashing follow the wrapped event.
 */
package input

import android.view.KeyEvent

data class KeyEventWrapper(val nativeKeyEvent: KeyEvent) {
    override fun toString(): String = "KeyEvent(nativeKeyEvent=$nativeKeyEvent)"
}
