/*
 * Declares a Koin module that registers the Bluetooth scanning, advertisement caching and camera
 * connection objects as singletons. Each `single` lambda runs the first time its type is
 * requested, and the result is then shared. `get()` fills each constructor argument by type from
 * the same container, so every argument type must be registered in some module Koin has loaded.
 * Objects built inline, such as AdvertisementStorer, ScanSettings, LocationProvider and
 * WifiServices, are not registered and belong only to the object built around them.
 */
package app.di2

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import app.ble.camera.CameraBleClient
import app.ble.camera.WifiController
import app.bluetooth3.ServiceLocator
import app.camera.connection.ConnectionManager
import app.camera.state.CameraModelResolver
import app.location.LocationProvider
import app.permissions.PermissionRequester
import app.pipeline.NativeConnector
import app.pipeline.ProprietaryConnector
import app.prileza.AdvertisementObserver
import app.prileza.ContextHolder
import app.prileza.DeviceNameProvider
import app.prileza.ServicePair
import app.scan.AdvertisementExpiry
import app.scan.AdvertisementManager
import app.scan.ScanComponents
import app.scan.ScanManager
import app.sdk.QualaraSettings
import app.wifi.WifiServices
import ble2.LruCacheHolder
import ble2.PersistedCacheCoordinator
import ble2.TemporaryCacheCoordinator
import bluetooth.advertising.AdvertisementStorer
import com.evrerex.oneleicaapp.connection.CameraConnectionController
import com.polidea.rxandroidble3.RxBleClient
import com.polidea.rxandroidble3.scan.ScanSettings
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.bind
import org.koin.dsl.module

object DependencyModule {
    val module =
        module {
            // Registered under its own type, but the defaultProvider passed to the cache
            // coordinators and ScanManager below is read from the class itself, not from this
            // registered instance.
            single<ServiceLocator> { ServiceLocator() }
            // The home's presenter drives the Bluetooth link through it.
            single { CameraConnectionController(get(), get(), get(), get(), get()) } bind ConnectionManager::class
            // What the locator's lazies resolve, as app.di3.ServiceDefinitions' kinds build it.
            single { RxBleClient.create(androidContext().applicationContext) }
            single { CameraModelResolver() }
            // The scan's settings are passed positionally, in ScanSettings' constructor order.
            single { ScanComponents(get(), ScanSettings(1, 0L, 1, 3, true, true), get()) }
            single { LruCacheHolder() }
            single { AdvertisementExpiry(get()) }
            single { PersistedCacheCoordinator(AdvertisementStorer(get()), ServiceLocator.defaultProvider) }
            single { TemporaryCacheCoordinator(get(), ServiceLocator.defaultProvider) }
            single { AdvertisementManager(get(), get(), get(), get()) }
            single { ScanManager(get(), get(), ServiceLocator.defaultProvider) }
            single { AdvertisementObserver(get()) }
            // Needs a Context definition in the container, which Koin's Android setup supplies
            // when started with androidContext.
            single { ContextHolder(get<Context>()) }
            // Manufacturer and model joined by one space, for example "Acme X1".
            single { DeviceNameProvider(get(), "${Build.MANUFACTURER} ${Build.MODEL}") }
            // The type argument makes the second argument resolve to the registered ScanManager.
            single { ServicePair(get(), get<ScanManager>()) }
            single { CameraBleClient(get(), get()) }
            single { WifiController(get()) }
            single { NativeConnector(get(), get(), get()) }
            single {
                // androidContext() throws if Koin was started without an Android context, so this
                // definition can only be resolved after that setup.
                val context = androidContext()
                ProprietaryConnector(
                    get(),
                    get(),
                    LocationProvider(context, PermissionRequester(context)),
                    WifiServices(context.applicationContext.getSystemService(WifiManager::class.java), QualaraSettings(), get()),
                    get(),
                )
            }
        }
}
