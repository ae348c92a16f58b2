/*
 * Resolves one dependency from the global Koin container when invoked, with the constructor index
 * choosing the type.
 */
package app.bluetooth3

import app.pipeline.NativeConnector
import app.pipeline.ProprietaryConnector
import app.scan.ScanManager
import app.prileza.DeviceNameProvider
import org.koin.core.context.GlobalContext

class ServiceResolver(locator: ServiceLocator, private val index: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        // Index 0 gives ScanManager, 1 DeviceNameProvider and 2 NativeConnector; every other
        // value, negative ones included, falls through to ProprietaryConnector.
        when (index) {
            0 -> return GlobalContext.get().get<Any>(
                ScanManager::class, null, null
            )
            1 -> return GlobalContext.get().get<Any>(
                DeviceNameProvider::class, null, null
            )
            2 -> return GlobalContext.get().get<Any>(
                NativeConnector::class, null, null
            )
            else -> return GlobalContext.get().get<Any>(
                ProprietaryConnector::class, null, null
            )
        }
    }
}
