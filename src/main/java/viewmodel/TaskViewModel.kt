package viewmodel

import androidx.lifecycle.ViewModel
import app.camera.util.UiStateBase
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update

/**
 * A view model that holds one screen state and hands one-shot events to the screen.
 */
abstract class TaskViewModel<S : UiStateBase>(initialState: S) : ViewModel() {
    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<S> = mutableState.asStateFlow()

    private val eventChannel = Channel<Any>(Channel.UNLIMITED)

    /** Each event reaches one collector once. */
    val events: Flow<Any> = eventChannel.receiveAsFlow()

    fun setState(update: (S) -> S) {
        mutableState.update(update)
    }

    protected fun sendEvent(event: Any) {
        eventChannel.trySend(event)
    }
}
