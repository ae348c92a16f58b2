package com.evrerex.oneleicaapp

import app.camera.connection2.RecentConnectionsFragment
import app.scaffold.ScaffoldPresenter
import app.splash.SplashFragment
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import androidx.work.impl.WorkManagerImpl
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The app starts as Android starts it (StartApp.launch): the intro on a first launch, the home later. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = OneLeicaApp::class)
class LaunchTest {

    @After
    fun tearDown() {
        stopKoin()
        // The app's WorkManager stays set up between tests: the next app sets up its own.
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun aFirstLaunchShowsTheIntro() {
        val activity = StartApp.launch(true, "") as ScaffoldActivity
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CONTENT") is SplashFragment)
        awaitTrue { StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)) }
    }

    @Test
    fun aLaterLaunchEndsTheIntroOnTheHome() {
        val activity = StartApp.launch(false, "") as ScaffoldActivity
        awaitTrue { (activity.presenterHolder.presenter as ScaffoldPresenter).isViewReady }
        assertFalse(StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)))
        // With no camera connected, the home's content is the recent cameras list.
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CONTENT") is RecentConnectionsFragment)
    }

    // The app reads its database on background threads: the looper runs until they are done.
    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
