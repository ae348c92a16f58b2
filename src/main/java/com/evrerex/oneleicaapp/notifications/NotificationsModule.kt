package com.evrerex.oneleicaapp.notifications

import app.sso.RemoteConfigFetcher
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import marketing.MarketingCloudSetup
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * What push messages reach: the remote config fetcher that a feature-flag push starts, and the
 * marketing cloud's setup, which shows its pushes.
 */
val notificationsModule = module {
    single { RemoteConfigFetcher(FirebaseRemoteConfig.getInstance()) }
    single { MarketingCloudSetup(androidContext()) }
}
