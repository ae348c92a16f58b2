/*
 * Routes pre-key and key events to optional function properties, wrapping each KeyEvent in
 * KeyEventWrapper; an unset handler returns false, so the event is not consumed.
 */
package input

import android.view.KeyEvent
import ui.BaseKeyHandler

class KeyEventHandlerNode : BaseKeyHandler(), KeyHandler {
    var preKeyHandler: Function1<KeyEventWrapper, Boolean>? = null

    var keyHandler: Function1<KeyEventWrapper, Boolean>? = null

    override fun onPreKeyEvent(event: KeyEvent): Boolean {
        return preKeyHandler?.invoke(KeyEventWrapper(event)) ?: false
    }

    override fun onKeyEvent(event: KeyEvent): Boolean {
        return keyHandler?.invoke(KeyEventWrapper(event)) ?: false
    }
}
