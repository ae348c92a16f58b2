package app.connection

import io.reactivex.rxjava3.subjects.BehaviorSubject

/** Whether a connection to a camera is being made, as the connection screens show it. */
class ConnectionState {
    val connecting: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
}
