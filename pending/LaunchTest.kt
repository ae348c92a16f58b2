package com.evrerex.oneleicaapp

import app.scaffold.ScaffoldPresenter
import app.splash.SplashFragment
import com.evrerex.oneleicaapp.scaffold.ScaffoldActivity
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app starts as Android starts it (StartApp.launch): the intro on a first launch, the home later. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class LaunchTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun aFirstLaunchShowsTheIntro() {
        val activity = StartApp.launch(true, "") as ScaffoldActivity
        assertTrue(activity.supportFragmentManager.findFragmentByTag("CONTENT") is SplashFragment)
        assertTrue(StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)))
    }

    @Test
    fun aLaterLaunchEndsTheIntroOnTheHome() {
        val activity = StartApp.launch(false, "") as ScaffoldActivity
        assertTrue((activity.presenterHolder.presenter as ScaffoldPresenter).isViewReady)
        assertFalse(StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.intro_btn_login)))
        // The header's title follows the connection: no camera is connected.
        assertTrue(StartApp.texts(activity.window.decorView).contains(activity.getString(R.string.main_header_title)))
    }
}
