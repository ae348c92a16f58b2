package com.evrerex.feature.geotagging

import androidx.lifecycle.LifecycleCoroutineScope
import app.location.LocationHolder
import app.location.LocationProvider
import app.wakelock.GpsAvailability
import app.wakelock.WakeLockHolder
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import permissions.PermissionRequester

/**
 * The location sync as GeotaggingService gets it: one per service, running in the service's
 * lifecycle scope; the Bluetooth layer (app.bluetooth3.ServiceLocator, BluetoothEnabledMonitor),
 * the geotagging switch and the saved connections come from the app's other modules.
 */
val geotaggingModule = module {
    factory { (lifecycle: LifecycleCoroutineScope) ->
        val context = androidContext()
        LocationSyncManager(
            get(), GpsAvailability(context), PermissionRequester(context), get(),
            LocationHolder(LocationProvider(context, app.permissions.PermissionRequester(context))),
            Schedulers.io(), get(), get(), WakeLockHolder(context), lifecycle
        )
    }
}
