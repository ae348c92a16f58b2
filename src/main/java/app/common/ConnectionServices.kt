package app.common

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import net.grandcentrix.leicasdk.connection.ConnectionService

/** The connected camera's services; throws IllegalStateException while no camera is connected. */
fun requireConnectionService(holder: ConnectionStateSource): ConnectionService =
    checkNotNull((holder as CameraConnection).connectionService) { "No active connection service" }
