package app.settings

import amplitude.AnalyticsServiceStandIn
import app.auth.LoginManager
import app.userinfo.UserInfoViewModel
import auth.PrefsUserInfoStore
import analytics4.AnalyticsTracker
import app.licenses.AssetReader
import app.sdk.QualaraSettings
import app.tracking2.TrackingSettings
import camera.FirebaseUserIdUpdater
import com.google.firebase.crashlytics.FirebaseCrashlytics
import usage.UsageReportsViewModel
import app.licenses.LicenseRepository
import app.licenses.LicensesViewModel
import app.lifecycle2.EventLog
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.koin.core.module.dsl.singleOf
import settings.SettingsViewModel

/** Koin definitions of the app settings pages. */
val appSettingsModule = module {
    singleOf(::EventLog)
    viewModel { SettingsViewModel(androidApplication()) }
    single { TrackingSettings(androidContext()) }
    single<AnalyticsTracker> { AnalyticsServiceStandIn() }
    single { SettingsPreferences(androidContext(), QualaraSettings()) }
    single { FirebaseCrashlytics.getInstance() }
    single {
        val settings = get<SettingsPreferences>()
        FirebaseUserIdUpdater(InstallationIdProvider(get(), settings, get<TrackingSettings>()), settings, get())
    }
    viewModel { UsageReportsViewModel(get(), get(), get(), get()) }
    single { PrefsUserInfoStore(androidContext()) }
    single { LoginManager(androidContext()) }
    viewModel { UserInfoViewModel(get(), get()) }
    viewModel { LicensesViewModel(LicenseRepository(AssetReader(androidContext()), get())) }
}
