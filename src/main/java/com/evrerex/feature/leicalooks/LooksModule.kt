/*
 * Koin builds each single here once, lazily, on its first get, and shares it among all screens.
 * Each viewModel definition gives a new instance per ViewModel owner. The catalog screen and a
 * Look's details screen therefore share the repository, transfer service and deleter but not their
 * view models.
 */
package com.evrerex.feature.leicalooks

import app.camera.dispatch.DisconnectHelper
import app.camera.dispatch.LeicaLooksViewModel
import app.camera.feature.LookDeleter
import app.camera.feature.LookTransferService
import app.camera.lut.LutClient
import app.camera.feature.FeatureSet
import app.camera.feature.TealFeatureProvider
import app.camera.layout.LeicaLooksCatalogViewModel
import app.camera.settings3.CameraModelFilter
import app.settings.SettingsPreferences
import app.sso.SsoGate
import app.sync2.LeicaLookRepository
import app.sync2.SafeStateCollector
import app.time.Clock
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin definitions of the Looks screens: the catalog and a Look's details with its transfer. The
 * camera connection (ConnectionStateSource, ConnectionRepository, ConnectedCameraPublisher) comes
 * from the connection's definitions.
 */
val looksModule = module {
    // The gate reads the process-wide Firebase Remote Config instance, not one from Koin.
    single { SsoGate(FirebaseRemoteConfig.getInstance(), get(), get()) }
    single { TealFeatureProvider(get()) }
    // The repository's model filter is built here, so no other definition shares it.
    single { LeicaLookRepository(get(), get(), CameraModelFilter(get())) }
    single { SafeStateCollector(get(), get()) }
    single { DisconnectHelper() }
    viewModel {
        val provider = get<TealFeatureProvider>()
        val preferences = get<SettingsPreferences>()
        // FeatureSet is built anew for each catalog view model. It uses the same provider and
        // preferences instances that the view model gets directly, so both see the same feature
        // state.
        LeicaLooksCatalogViewModel(get(), provider, FeatureSet(provider, preferences), preferences, get(), get(), get(), get())
    }
    // The LUT client and clock are made here once and kept for the app's lifetime together with
    // the transfer service.
    single { LookTransferService(get(), get(), LutClient(androidContext()), get(), get(), Clock()) }
    single { LookDeleter(get(), get(), get()) }
    // The Look's id comes from the details screen's arguments.
    viewModel { params ->
        val repository = get<LeicaLookRepository>()
        // The single repository instance fills two constructor parameters, so both roles read and
        // write the same Looks.
        LeicaLooksViewModel(params.get(), repository, repository, get(), get(), get(), get(), get())
    }
}
