package app.errors

import app.state.ErrorState

/** Turns a failure into the state a screen shows for it. */
fun interface ErrorStateProvider {
    fun errorState(throwable: Throwable): ErrorState
}
