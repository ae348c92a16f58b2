package com.evrerex.feature.pairingpopup

import app.bluetooth.BluetoothStateManager
import app.bluetooth.BluetoothStateMonitor
import app.ble.AppHolder
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The pairing pop-up's manager, which the home screen's view model starts, and the application its screen starts from. */
val pairingPopupModule = module {
    single { AppHolder(androidApplication()) }
    single { BluetoothStateManager(get(), get(), BluetoothStateMonitor(androidContext()), get(), get()) }
}
