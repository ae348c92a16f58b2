package app.bluetooth3

import app.pipeline.NativeConnector
import app.pipeline.ProprietaryConnector
import app.prileza.DeviceNameProvider
import app.scan.ScanManager

/**
 * Builds the ServiceLocator service that the index names, from the app's Koin definitions:
 * 0 the scan manager, 1 the device name provider, 2 the native connector, 3 the proprietary one.
 */
class ServiceInitializer(private val locator: ServiceLocator, private val index: Int) : () -> Any {
    override fun invoke(): Any = with(locator.getKoin()) {
        when (index) {
            0 -> get<ScanManager>()
            1 -> get<DeviceNameProvider>()
            2 -> get<NativeConnector>()
            else -> get<ProprietaryConnector>()
        }
    }
}
