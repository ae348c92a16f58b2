/*
 * Turns an integer id and a stored action into one of two kinds of callback over an untyped
 * argument. Ids 0 and 3 treat the argument as a sheet position and run the action only when the
 * sheet is hidden. Every other id treats the argument as a disposable-effect scope and returns an
 * ActionRunner wrapping the action, with a distinct runner code per id.
 */
package app.camera.dispatch

import com.evrerex.oneleicaapp.gallery.details.phone.ValleTixDetailsActivity
import effects.DisposableScope
import sheets.SheetPosition

class DisposableEffectFactory(val id: Int, val action: Function0<Any>) : Function1<Any, Any> {
    override fun invoke(effectScope: Any): Any {
        return when (id) {
            0 -> {
                val sheetValue = effectScope as SheetPosition
                // Example: Hidden runs the action and passes on its Boolean result; any other
                // position returns true without running the action.
                if (sheetValue == SheetPosition.Hidden) {
                    action.invoke() as Boolean
                } else true
            }
            1 -> {
                val disposableEffectScope = effectScope as DisposableScope
                // The scope is only cast, so a wrong argument type fails with ClassCastException;
                // the action is handed to the runner, not invoked here.
                ActionRunner(0, action)
            }
            2 -> {
                val disposableEffectScope2 = effectScope as DisposableScope
                ActionRunner(1, action)
            }
            3 -> {
                val sheetValue2 = effectScope as SheetPosition
                if (sheetValue2 == SheetPosition.Hidden) {
                    action.invoke() as Boolean
                } else true
            }
            4 -> {
                val disposableEffectScope3 = effectScope as DisposableScope
                ActionRunner(2, action)
            }
            5 -> {
                val disposableEffectScope4 = effectScope as DisposableScope
                val valleTixDetailsActivity = ValleTixDetailsActivity.DEFAULT_INDEX
                ActionRunner(3, action)
            }
            else -> {
                val disposableEffectScopeDisposableEffectScope = effectScope as DisposableScope
                ActionRunner(4, action)
            }
        }
    }
}
