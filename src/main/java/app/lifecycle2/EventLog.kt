package app.lifecycle2

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The app's event log, handed to repositories and view models: the dispatchers their work runs on. */
class EventLog {
    val io: CoroutineDispatcher = Dispatchers.IO
}
