package app.pipeline

import app.ble.camera.QualaraDeviceCommands
import app.prileza.CameraDependencies

/** Builds the connector's lazy values: kind 0 its camera session, any other kind the wakeup's dependencies. */
class LazyProvider<T>(private val connector: ProprietaryConnector, private val kind: Int) : () -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): T = when (kind) {
        0 -> QualaraDeviceCommands(connector.repository)
        else -> CameraDependencies(connector.session, connector.deviceStore, connector.logger)
    } as T
}
