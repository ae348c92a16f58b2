package solver

import androidx.lifecycle.ViewModel

/** The error screen's view model; ErrorActivity picks the solutions for each error case on it. */
class LocalStorageViewModel : ViewModel()
