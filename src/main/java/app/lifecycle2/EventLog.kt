package app.lifecycle2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The coroutine dispatchers that the app's work runs on. */
class EventLog {
    val io: CoroutineDispatcher = Dispatchers.IO
}
