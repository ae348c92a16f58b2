/*
 * Holds the live connection status in a BehaviorSubject that starts at Disconnected, so each new
 * subscriber gets the latest status at once.
 */
package app.state

import app.camera.status.ConnectionStatus
import app.camera.status.Disconnected
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * App-wide state: the status of the live camera connection.
 */
class AppState {
    private val connectionState = BehaviorSubject.createDefault<ConnectionStatus>(Disconnected)

    fun updateConnectionState(status: ConnectionStatus) = connectionState.onNext(status)

    /**
     * hide() keeps callers from pushing statuses into the subject.
     */
    fun observeConnectionState(): Observable<ConnectionStatus> = connectionState.hide()
}
