package com.evrerex.oneleicaapp.connection.addcamera

import androidx.core.app.NotificationManagerCompat
import app.ble.AddCameraFlowPresenter
import app.ble.AdvertisementMapper
import app.ble.BleDependencies
import app.ble.NotificationManagerHolder
import app.bluetooth.BluetoothStateMonitor
import app.camera.connection3.SyncDependencies
import app.camera.settings3.CameraModelFilter
import app.instructions.InstructionImageLoader
import app.lifecycle2.EventLog
import app.wakelock.GpsAvailability
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import resources.DateTimeProvider

/** The add-camera wizard's presenter, which AddCameraActivity injects: one for each wizard. */
val addCameraModule = module {
    factory {
        val context = androidContext()
        AddCameraFlowPresenter(
            CameraModelFilter(get()),
            get(),
            get(),
            GpsAvailability(context),
            get(),
            get(),
            get(),
            BluetoothStateMonitor(context),
            get(),
            get(),
            get(),
            get(),
            InstructionImageLoader(context),
            AdvertisementMapper(BluetoothStateMonitor(context), get(), get(), EventLog()),
            BleDependencies(get(), get(), EventLog()),
            SyncDependencies(get(), DateTimeProvider(), get()),
            NotificationManagerHolder(NotificationManagerCompat.from(context))
        )
    }
}
