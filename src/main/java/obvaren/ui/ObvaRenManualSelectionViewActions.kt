package obvaren.ui

/** One-shot actions of the manual lens selection screen. */
enum class ObvaRenManualSelectionViewActions {
    /** The camera reported a change of its settings. */
    SettingsChanged,
}
