package filter

/** The dialog's clear button was clicked: every filter is deselected. */
object ResetFiltersClicked

/** The dialog's apply button was clicked: the selected filters are stored. */
object ApplyFiltersClicked
