/*
 * Checks that a push reaching FeatureFlagsNotificationService fetches and activates remote config
 * only when its data has the CONFIG_STATE key and a source other than SFMC. The test's
 * FirebaseRemoteConfig reaches the service through a Koin-provided RemoteConfigFetcher. Its fetch
 * time, -1 until a fetch happens, shows whether one ran.
 */
package com.evrerex.oneleicaapp.feature

import android.os.Looper
import app.sso.RemoteConfigFetcher
import com.google.firebase.messaging.RemoteMessage
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeatureFlagsNotificationServiceTest {
    private val remoteConfig = FirebaseRemoteConfig()

    /**
     * JUnit makes a new instance per test, so Koin starts here for each test and stops in
     * tearDown.
     */
    init {
        startKoin { modules(module { single { RemoteConfigFetcher(remoteConfig) } }) }
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    /**
     * Creates a fresh service and delivers a message whose data maps key to "1" and source to the
     * given value. It then drains the main looper so that posted work ends first.
     */
    private fun receive(key: String, source: String = "") {
        val service = Robolectric.buildService(FeatureFlagsNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").addData(key, "1").addData("source", source).build())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun featureFlagPushFetchesAndActivatesTheRemoteConfig() {
        receive("CONFIG_STATE")
        assertTrue(remoteConfig.info.fetchTimeMillis >= 0)
        // The fetcher activated the fetch already, so nothing is left to activate.
        assertEquals(false, remoteConfig.activate().result)
    }

    @Test
    fun otherPushFetchesNothing() {
        receive("title")
        assertEquals(-1L, remoteConfig.info.fetchTimeMillis)
        // A Marketing Cloud push goes to its SDK, even with the config key.
        receive("CONFIG_STATE", source = "SFMC")
        assertEquals(-1L, remoteConfig.info.fetchTimeMillis)
    }
}
