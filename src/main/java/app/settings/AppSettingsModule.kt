/*
 * Registers with Koin the singletons and view models behind the app settings pages. Each single is
 * built once, on first request, and shared; each viewModel block runs again for every view model
 * instance it creates. Untyped get() calls resolve by the parameter's type, so every such type
 * must be defined in some loaded module.
 */
package app.settings

import analytics4.AnalyticsManager
import app.common2.Attribute
import io.reactivex.rxjava3.schedulers.Schedulers
import app.auth.LoginManager
import app.camera.connection.ConnectionStateSource
import attachment.AttachmentFileProvider
import email.report.AppResources
import email.report.EmailReportBuilder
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
    single { TrackingSettings(androidContext()) }
    // Built as app.di7.ServiceDefinitions kind 8 builds it: the app casts the tracker to AnalyticsManager.
    single<AnalyticsTracker> { AnalyticsManager(androidApplication(), Schedulers.newThread(), emptyList<Any>(), get<TrackingSettings>(), Attribute(22)) }
    single { SettingsPreferences(androidContext(), QualaraSettings()) }
    single { FirebaseCrashlytics.getInstance() }
    single {
        val settings = get<SettingsPreferences>()
        FirebaseUserIdUpdater(get(), settings, get())
    }
    // Shares the same SettingsPreferences and TrackingSettings singletons as the definitions
    // above.
    single { InstallationIdProvider(get(), get<SettingsPreferences>(), get<TrackingSettings>()) }
    viewModel {
        // Built anew for each SettingsViewModel, from the application's resources and context, so
        // no report builder is shared.
        val reports = EmailReportBuilder(AppResources(androidContext().resources), AttachmentFileProvider(androidContext()), get(), androidApplication())
        // The lazy wrapper resolves ConnectionStateSource only when the view model first reads it,
        // not when the view model is created, so a missing definition fails at that first read.
        SettingsViewModel(androidApplication(), reports, get(), lazy { get<ConnectionStateSource>() }, get())
    }
    viewModel { UsageReportsViewModel(get(), get(), get(), get()) }
    single { PrefsUserInfoStore(androidContext()) }
    single { LoginManager(androidContext()) }
    viewModel { UserInfoViewModel(get(), get()) }
    viewModel { LicensesViewModel(LicenseRepository(AssetReader(androidContext()), get())) }
}
