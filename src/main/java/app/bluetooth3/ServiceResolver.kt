package app.bluetooth3

import app.pipeline.CameraConnector
import app.pipeline.ProprietaryConnector
import app.scan.ScanCallbacks
import app.prileza.DeviceNameProvider
import app.util2.CameraListViewModel
import injection.Qualifiers

class ServiceResolver(locator: ServiceLocator, private val index: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        when (index) {
            // Resolved fresh on every call; index 0 to 2 pick a type, any other value, including
            // negatives, gives ProprietaryConnector.
            0 -> return (CameraListViewModel.current().registry as Qualifiers).scope.resolve(
                ScanCallbacks::class, null, null
            )
            1 -> return (CameraListViewModel.current().registry as Qualifiers).scope.resolve(
                DeviceNameProvider::class, null, null
            )
            2 -> return (CameraListViewModel.current().registry as Qualifiers).scope.resolve(
                CameraConnector::class, null, null
            )
            else -> return (CameraListViewModel.current().registry as Qualifiers).scope.resolve(
                ProprietaryConnector::class, null, null
            )
        }
    }
}
