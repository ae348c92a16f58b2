package app.gallery

/** Whether a menu that folds out, such as the optical zoom menu, is open. */
enum class ExpansionState { Collapsed, Expanded }
