package gallery.filter

/** Enables or disables a gallery's filter icon. */
sealed interface FilterIconAction

object EnableAction : FilterIconAction

object DisableAction : FilterIconAction
