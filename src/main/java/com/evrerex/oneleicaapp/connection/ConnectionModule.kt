package com.evrerex.oneleicaapp.connection

import analytics4.AnalyticsEvent
import app.instructions.InstructionImageLoader
import app.instructions.InstructionViewModel
import app.camera.connection.SdkState
import app.connection.ConnectedCameraPublisher
import app.connection.ConnectionState
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import resources.ConfigHolderHelper

/**
 * Koin definitions of the camera connection screens. The instruction screen hands its camera
 * model, instruction type and analytics event as parameters, in that order.
 */
val connectionModule = module {
    viewModel { params ->
        InstructionViewModel(params.get(0), params.get(1), InstructionImageLoader(androidContext()),
            params.values.getOrNull(2) as AnalyticsEvent?, get(), get())
    }
    // The phone's connectivity, through which the home screen follows network changes.
    single { ConfigHolderHelper(androidContext()) }
    // Publishes the connected camera to analytics; the Looks screens' SafeStateCollector holds it.
    single { ConnectedCameraPublisher(get(), ConnectionState(), get(), get(), get(), SdkState, get()) }
}
