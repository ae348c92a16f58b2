package app.scaffold

/** A request from the home screen's content to the scaffold; kind 0: the content scrolled by value. */
class ScaffoldAction(val kind: Int, val value: Any?) : SheetState
