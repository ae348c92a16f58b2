package app.di2

import app.bluetooth3.ServiceLocator
import app.camera.connection.ConnectionManager
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import org.koin.dsl.bind
import org.koin.dsl.module

object DependencyModule {
    val module =
        module {
            // Koin keeps one ServiceLocator for this module, created the first time it is
            // requested and then reused.
            single<ServiceLocator> { ServiceLocator() }
            // The home's presenter drives the Bluetooth link through it.
            single { CameraConnectionController(get(), get(), get(), get(), get()) } bind ConnectionManager::class
        }
}
