package app.di6

import app.wifi2.WifiNetworkManager
import app.wifi2.WifiNetworkService
import org.koin.dsl.bind
import org.koin.dsl.module

object AppGraph {

    val graph = module {
        // One WifiNetworkManager instance, resolvable as itself or as WifiNetworkService.
        single { WifiNetworkManager(get()) } bind WifiNetworkService::class
    }
}
