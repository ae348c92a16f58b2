package app.settings

import app.licenses.AssetReader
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
    viewModel { LicensesViewModel(LicenseRepository(AssetReader(androidContext()), get())) }
}
