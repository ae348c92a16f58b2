package app.lifecycle2

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Keeps its state in a [StateFlow] that only this class can modify; external callers get a
 * read-only view of it.
 */
public abstract class StateViewModel<T>(initialState: T) : ViewModel() {
    /**
     * update may run its function more than once under contention, so functions passed to
     * updateState must be side-effect free.
     */
    private val mutableState = MutableStateFlow(initialState)
    /**
     * The read-only wrapper cannot be cast back to modify state, but it still shows every update.
     */
    public val state: StateFlow<T> = mutableState.asStateFlow()

    /** Atomically replaces the state with the result of [function]. */
    public fun updateState(function: (T) -> T) = mutableState.update(function)
}
