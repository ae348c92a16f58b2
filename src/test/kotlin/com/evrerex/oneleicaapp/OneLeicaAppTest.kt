/*
 * Checks that the app's start fills Koin with its modules and that the foreground observer follows
 * the process lifecycle. The test reads the global Koin context and pushes start and stop events
 * into ProcessLifecycleOwner's registry by hand. Teardown stops Koin after each test.
 */
package com.evrerex.oneleicaapp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import app.auth.LoginManager
import app.sso.RemoteConfigFetcher
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import review.ForegroundObserver

@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class OneLeicaAppTest {

    @After
    fun tearDown() {
        // The app starts Koin again for each test, so the global context is cleared first.
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun startsKoinWithTheAppModulesAndFollowsTheForeground() {
        val app = RuntimeEnvironment.getApplication() as OneLeicaApp
        val koin = GlobalContext.get()
        // assertSame requires the app's loginManager to be the very instance Koin hands out.
        assertSame(koin.get<LoginManager>(), app.loginManager)
        // A feature-flag push finds its remote config fetcher in the app's Koin.
        assertNotNull(koin.get<RemoteConfigFetcher>())
        val observer = koin.get<ForegroundObserver>()
        // Cast to LifecycleRegistry so the test can push events itself.
        val process = ProcessLifecycleOwner.get().lifecycle as androidx.lifecycle.LifecycleRegistry
        process.handleLifecycleEvent(Lifecycle.Event.ON_START)
        // The observer must react to ON_START at once, with no looper idling in between.
        assertTrue(observer.inForeground)
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        assertFalse(observer.inForeground)
    }
}
