package com.evrerex.feature.promotion.whatsnew

import app.sdk.SemanticVersion
import feature.whatsnew.AppVersionInfo
import feature.whatsnew.WhatsNewFragmentArgs
import feature.whatsnew.WhatsNewViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The what's new screen's view model and the app version it compares pages against.
 */
val whatsNewModule = module {
    single {
        val context = androidContext()
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        // "2.1.0" gives 2.1.0; a missing or shorter name counts the missing parts as 0.
        val parts = versionName.orEmpty().split('.').map { it.toIntOrNull() ?: 0 } + listOf(0, 0, 0)
        AppVersionInfo(SemanticVersion(parts[0], parts[1], parts[2]))
    }
    viewModel { params -> WhatsNewViewModel(get(), get(), params.get<WhatsNewFragmentArgs>().analyticsSource) }
}
