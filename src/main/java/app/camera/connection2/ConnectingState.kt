/*
 * UI event holding the recent connection being connected, printed as Connecting(...).
 */
package app.camera.connection2

data class ConnectingState(val recentConnection: ComparableEvent) : UiEvent {
    override fun toString(): String = "Connecting(recentConnection=$recentConnection)"
}
