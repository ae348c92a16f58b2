package app.di6

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.sdk.QualaraSettings
import app.wifi2.WifiNetworkManager
import app.wifi2.WifiNetworkService
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

object AppGraph {

    val graph = module {
        // One WifiNetworkManager instance, resolvable as itself or as WifiNetworkService. It hands
        // the camera's network to the SDK of the app's live connection.
        single {
            WifiNetworkManager(androidContext(), QualaraSettings(), (get<ConnectionStateSource>() as CameraConnection).leicaSdk)
        } bind WifiNetworkService::class
    }
}
