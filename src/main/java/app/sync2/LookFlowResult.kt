package app.sync2

import app.camera.status.ConnectionStatus

/** The saved cameras (or, with none saved, the camera models available) with the live connection's status. */
data class LookFlowResult(val cameras: List<*>, val state: ConnectionStatus)
