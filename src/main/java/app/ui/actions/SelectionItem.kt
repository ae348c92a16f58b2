package app.ui.actions

import app.camera2.LookBase

/** The look chosen on the Looks settings screen, or none (the standard look). */
sealed interface SelectionItem

typealias SelectionType = SelectionItem

data class SelectedItemHolder(val look: LookBase) : SelectionItem

object NoSelection : SelectionItem
