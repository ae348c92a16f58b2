package app.scaffold

/**
 * The view of ScaffoldPresenter: the home screen.
 */
interface ScaffoldView {

    fun requestSheetState(state: SheetState)

    fun showDebugStatus(status: String)
}
