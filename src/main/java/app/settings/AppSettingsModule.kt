package app.settings

import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import settings.SettingsViewModel

/** Koin definitions of the app settings pages. */
val appSettingsModule = module {
    viewModel { SettingsViewModel(androidApplication()) }
}
