package com.evrerex.feature.geotagging

import androidx.lifecycle.LifecycleCoroutineScope
import app.connections.ConnectionDao
import app.geotagging.GeotaggingManager
import app.location.LocationHolder
import app.location.LocationProvider
import app.wakelock.GpsAvailability
import app.wakelock.WakeLockHolder
import bleclient.BleClientImpl
import com.polidea.rxandroidble3.RxBleClient
import io.reactivex.schedulers.Schedulers
import net.grandcentrix.ola.room.connection.ConnectionsDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import permissions.PermissionRequester

/**
 * The location sync as GeotaggingService gets it: one per service, running in the service's
 * lifecycle scope, writing to the cameras through the app's one Bluetooth client. The client
 * stands where app.bluetooth3.ServiceLocator's client lazy would hand it on (that locator is out
 * of the build).
 */
val geotaggingModule = module {
    single { GeotaggingManager() }
    single { BleClientImpl(RxBleClient.create(androidContext())) }
    single<ConnectionDao> { get<ConnectionsDatabase>().connectionDao() }
    factory { (lifecycle: LifecycleCoroutineScope) ->
        val context = androidContext()
        LocationSyncManager(
            GpsAvailability(context), PermissionRequester(context), get(),
            LocationHolder(LocationProvider(context, app.permissions.PermissionRequester(context))),
            Schedulers.io(), get(), get(), WakeLockHolder(context), lifecycle
        )
    }
}
