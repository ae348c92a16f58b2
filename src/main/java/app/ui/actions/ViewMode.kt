package app.ui.actions

/** The Looks settings screen's two modes: the looks on the camera, or picking looks to remove. */
enum class ViewMode { Overview, Edit }
