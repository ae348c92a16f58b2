package app.scaffold

/**
 * What the scaffold is asked to do with its bottom sheet: rest at one of the positions below, or
 * one of the requests in package scaffold.
 */
interface SheetState {

    enum class Position : SheetState { HIDDEN, COLLAPSED, ANCHORED, EXPANDED, EXPANDED_NON_DRAGGABLE }

    companion object {
        val HIDDEN: SheetState = Position.HIDDEN
        val COLLAPSED: SheetState = Position.COLLAPSED
        val ANCHORED: SheetState = Position.ANCHORED
        val EXPANDED: SheetState = Position.EXPANDED
        val EXPANDED_NON_DRAGGABLE: SheetState = Position.EXPANDED_NON_DRAGGABLE
    }
}
