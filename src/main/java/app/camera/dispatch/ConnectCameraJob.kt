/*
 * Starts a camera connection in one of two ways. With autoConnect, it hands the camera straight to
 * the store's transfer. Otherwise it updates the sheet, drops the current connection and opens a
 * new one. It then collects that connection's events through a kind 0 FlowCollectorChain, which
 * updates the sheet and starts the transfer once connected.
 */
package app.camera.dispatch

import app.camera.sheet.ConnectionEventFlow
import app.camera2.LeicaLooksCamera
import app.camera2.LookBase
import app.connection.ConnectionStateFlow
import app.connection2.ConnectionInfo
import app.logging.AppLogger
import kotlinx.coroutines.reactive.asFlow

internal class ConnectCameraJob(
    private val autoConnect: Boolean,
    private val lookState: LooksStorageFullUiState,
    private val store: LeicaLooksViewModel,
    private val camera: LeicaLooksCamera,
    private val connectionOptions: LookBase,
) {
    suspend operator fun invoke() {
        if (autoConnect) {
            store.startTransfer(camera, connectionOptions)
        } else {
            val prevState = lookState.sheet.content
            // Keeps the camera list of an open selection sheet and marks this camera in it; any
            // other sheet becomes the connecting sheet.
            if (prevState is SelectCamera) {
                store.showSheet(SelectCamera(prevState.cameras, camera))
            } else {
                store.showSheet(ConnectingToCamera(camera))
            }
            // Drops the current connection first, so the new connect starts from a disconnected
            // store.
            store.connection.disconnect()
            val connection = store.connection
            AppLogger.d("Start connecting to $camera")
            val connectionInfo = ConnectionInfo(camera.cameraId, true)
            val connectionStates = connection.connector.connect(connectionInfo).retry(5).asFlow()
            val connectionEvents = ConnectionEventFlow(12, ConnectionStateFlow(connectionStates, 1))
            // Suspends until the event flow ends. Each event goes to
            // FlowCollectorChain.onConnectionEvent, with the store, the camera and the options in
            // its first, second and third slots.
            connectionEvents.collect(FlowCollectorChain(store, camera, connectionOptions, 0))
        }
    }
}
