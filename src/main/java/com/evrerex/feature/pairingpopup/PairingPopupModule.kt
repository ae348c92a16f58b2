package com.evrerex.feature.pairingpopup

import app.bluetooth.BluetoothStateManager
import app.bluetooth.BluetoothStateMonitor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** The pairing pop-up's manager, which the home screen's view model starts. */
val pairingPopupModule = module {
    single { BluetoothStateManager(get(), get(), BluetoothStateMonitor(androidContext()), get(), get()) }
}
