package app.scaffold

import net.grandcentrix.libleica.DebugStatus

/**
 * The view of ScaffoldPresenter: the home screen.
 */
interface ScaffoldView {

    fun requestSheetState(state: SheetState)

    fun showDebugStatus(status: DebugStatus)

    /** Carries out a request that only the screen can (scaffold.PrimaryBackState, InvalidState, SafeAreaState). */
    fun onScaffoldEvent(event: SheetState)
}
