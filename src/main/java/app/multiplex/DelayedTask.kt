package app.multiplex

import app.scaffold.ScaffoldPresenter
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity

/**
 * A task the home screen posts with a delay. Kind 24 runs when a regular launch's intro has
 * started: the sheet then takes the state the connection calls for, as a first launch's does at
 * once.
 */
class DelayedTask(private val kind: Int, private val owner: Any) : Runnable {
    override fun run() {
        when (kind) {
            24 -> ((owner as ScaffoldActivity).presenterHolder.presenter as ScaffoldPresenter).postSheetState()
            else -> throw IllegalArgumentException("No delayed task of kind $kind")
        }
    }
}
