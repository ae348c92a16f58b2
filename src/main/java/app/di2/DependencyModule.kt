package app.di2

import app.bluetooth3.ServiceLocator
import org.koin.dsl.module

object DependencyModule {
    val module =
        module {
            // Koin keeps one ServiceLocator for this module, created the first time it is
            // requested and then reused.
            single<ServiceLocator>(definition = DefinitionLambdas(27))
        }
}
