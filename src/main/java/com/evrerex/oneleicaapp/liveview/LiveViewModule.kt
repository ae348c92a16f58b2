package com.evrerex.oneleicaapp.liveview

import app.camera.connection.CameraConnection
import app.camera.connection.ConnectionStateSource
import app.liveview.LiveViewViewModel
import net.grandcentrix.leicasdk.LeicaSdk
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/** Koin definitions of the live view: the app's camera SDK, and the optical zoom's view model. */
val liveViewModule = module {
    single<LeicaSdk> { (get<ConnectionStateSource>() as CameraConnection).leicaSdk }
    viewModel { LiveViewViewModel(get(), get()) }
}
