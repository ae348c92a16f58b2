package com.evrerex.oneleicaapp.notifications

import app.sso.RemoteConfigFetcher
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.dsl.module

/**
 * What push messages reach: the remote config fetcher that a feature-flag push starts.
 */
val notificationsModule = module {
    single { RemoteConfigFetcher(FirebaseRemoteConfig.getInstance()) }
}
