/*
 * Registers with Koin the objects that the home screen, its header and the intro resolve. single
 * definitions give one shared instance, factory ones a new instance on each lookup, and viewModel
 * ones an instance per ViewModel owner. Each bare get() is resolved by the type that the
 * constructor expects at that position.
 */
package com.evrerex.oneleicaapp.scaffold

import app.bluetooth.BluetoothStateProvider
import app.camera.connection.GalleryRepository
import app.camera.connection.PendingActions
import app.camera.settings3.CameraModel2
import app.camera.feature.FeatureSet
import app.camera.feature.TealFeatureProvider
import features.FeatureSetProvider
import app.geotagging.GeotaggingManager
import app.main.header.MainHeaderPresenter
import app.sdk.QualaraSettings
import app.scaffold.ScaffoldPresenter
import app.scaffold.ScaffoldViewModel
import app.settings.CameraSettings
import app.settings.SettingsPreferences
import app.splash.IntroPresenter
import app.sso.SsoGate
import camera.FirebaseUserIdUpdater
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import navigation.PermissionRequester
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.bind
import org.koin.dsl.module
import resources.ConfigHolder
import review.ReviewState
import sdk.SdkVersionProvider

/**
 * The home screen's definitions: what ScaffoldActivity, its header and the intro look up.
 */
val scaffoldModule = module {
    // ReviewManagerFactory.create builds the Play in-app review manager from the application
    // context.
    single { ReviewState(get(), ReviewManagerFactory.create(androidContext())) }
    single { SdkVersionProvider() }
    single { GeotaggingManager() }
    single { BluetoothStateProvider(androidContext()) }
    single { PermissionRequester() }
    single { QualaraSettings() }
    single { SsoGate(FirebaseRemoteConfig.getInstance(), get(), get()) }
    single { FirebaseUserIdUpdater(get(), get<SettingsPreferences>(), get()) }
    factory {
        IntroPresenter(get<SettingsPreferences>(), get(), get(), get(), get(), get(), get(), get(), get(), get())
    }
    single { PendingActions() }
    // Requests for GalleryRepository return whatever the SettingsPreferences definition gives, so
    // both types resolve to the same object when that definition is a single.
    single<GalleryRepository> { get<SettingsPreferences>() }
    // As app.di2.ServiceDefinition kind 1 builds it.
    single { ConfigHolder(get(), get()) }
    // CameraSettings and CameraModel2.LeicaSofort2 are passed as they are, and every other
    // argument is looked up; as a single, the presenter is the same instance for every lookup.
    single {
        ScaffoldPresenter(get(), get(), get(), get(), get(), get(), CameraSettings, get(), get(), get(), get(), get(), CameraModel2.LeicaSofort2, get(), get())
    }
    // Gives a fresh FeatureSet on each lookup, and also serves requests for FeatureSetProvider.
    factory { FeatureSet(get<TealFeatureProvider>(), get<SettingsPreferences>()) } bind FeatureSetProvider::class
    viewModel { ScaffoldViewModel(get(), get(), get(), get()) }
    factory { MainHeaderPresenter(get(), get(), get(), get()) }
}
