/*
 * Robolectric end-to-end tests of the app settings pages, started from the home screen the app
 * launches. Every step polls with await, because fragments, results and pages arrive
 * asynchronously. follow turns each intent a screen starts into a real activity, so the route is
 * walked tap by tap. restart rebuilds the app's Koin graph over the stored preferences to stand
 * for a new process.
 */
package com.evrerex.oneleicaapp.settings

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.KeyEvent
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.work.impl.WorkManagerImpl
import app.camera.connection2.RecentConnectionsFragment
import com.evrerex.oneleicaapp.OneLeicaApp
import com.evrerex.oneleicaapp.R
import com.evrerex.oneleicaapp.StartApp
import looksserver.LooksServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import signin.SignInStandInActivity
import java.io.File
import java.net.URL
import java.time.Duration

/** The app settings pages, reached from the home that the start command opens (no camera), tap by tap. */
@RunWith(RobolectricTestRunner::class)
@Config(application = OneLeicaApp::class)
class AppSettingsRoutesTest
{
    private val app = RuntimeEnvironment.getApplication() as OneLeicaApp

    @After
    fun tearDown()
    {
        // Same reset as restart, so each test's app starts from no Koin graph and no WorkManager
        // instance.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
    }

    // Polls condition, advancing the main looper by 20 ms of its clock and sleeping 20 ms of real
    // time so background threads progress. It fails with the message what once 10 s of wall time
    // pass.
    private fun await(what: String, condition: () -> Boolean)
    {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(what, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The screen of [type] that [from] starts next, started as Android starts it. */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T
    {
        var started: android.content.Intent? = null
        await("${type.simpleName} is started") {
            // nextStartedActivity removes each intent it returns, so intents for other screens are
            // dropped while waiting, and only the matching one is kept in started.
            shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name }?.also { started = it } != null
        }
        // The screen is built from the exact intent the source started, so it gets the same
        // extras.
        return Robolectric.buildActivity(type, started).setup().get()
    }

    /** The recent cameras list's settings button opens the app settings hub. */
    private fun openSettings(): SettingsActivity
    {
        val home = StartApp.launch(false, "") as AppCompatActivity
        // The home's content is placed asynchronously, so the wait covers the recent connections
        // fragment appearing under the CONTENT tag.
        await("the home shows the recent cameras") { home.supportFragmentManager.findFragmentByTag("CONTENT") is RecentConnectionsFragment }
        (home.supportFragmentManager.findFragmentByTag("CONTENT") as RecentConnectionsFragment).viewBinding.settingsButton.performClick()
        return follow(home, SettingsActivity::class.java)
    }

    /** The app's process ends and starts again: a new Koin graph of the app's modules over the stored settings. */
    private fun restart()
    {
        // Koin must be stopped before onCreate starts it again, and clearing the WorkManager
        // delegate lets the restarted app initialise WorkManager again.
        stopKoin()
        WorkManagerImpl.setDelegate(null)
        app.onCreate()
    }

    private fun openAccount() = openSettings().also { it.findViewById<TextView>(R.id.settings_device_info)!!.performClick() }

    private fun Activity.awaitName(name: String) =
        await("the account shows $name") { findViewById<TextView>(R.id.userName)?.text?.toString() == name }

    @Test
    fun theAccountRowSignsInAndKeepsTheUserAcrossARestartUntilSignOut()
    {
        val settings = openAccount()
        settings.awaitName("Not signed in")
        settings.findViewById<Button>(R.id.primaryAction)!!.performClick()
        val request = shadowOf(settings).nextStartedActivityForResult
        val signIn = Robolectric.buildActivity(SignInStandInActivity::class.java, request.intent).setup().get()
        signIn.name.setText("Ada")
        signIn.email.setText("ada@localhost")
        signIn.signIn()
        // The result comes back with no data, so the name shown afterwards must come from what
        // signIn stored, not from the result.
        shadowOf(settings).receiveResult(request.intent, Activity.RESULT_OK, null)
        settings.awaitName("Ada")

        // The name still shows after the restart, so it was stored and not only held in memory.
        restart()
        val reopened = openAccount()
        reopened.awaitName("Ada")
        reopened.findViewById<Button>(R.id.secondaryAction)!!.performClick()
        reopened.awaitName("Not signed in")

        // The phone's Back goes back to the settings list, which stays open.
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { reopened.window.decorView.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }
        await("the settings list shows again") { reopened.findViewById<TextView>(R.id.settings_device_info) != null }
        // The activity is not finishing, so Back was handled inside it by returning to the list
        // rather than by closing it.
        assertFalse(reopened.isFinishing)
    }

    @Test
    fun theSupportRowShowsItsPageFromTheConfiguredServer()
    {
        // LooksServer serves the files under stubs/webpages, and the test also reads the support
        // page back from it over HTTP.
        val server = LooksServer(File("stubs/webpages")).start()
        try {
            // commit writes synchronously, so the base URL is stored before the settings screen
            // opens and reads it.
            app.getSharedPreferences("app_settings", Context.MODE_PRIVATE).edit().putString("web_base_url", server.url).commit()
            val settings = openSettings()
            settings.findViewById<TextView>(R.id.settings_support)!!.performClick()
            val page = follow(settings, WebViewActivity::class.java)

            assertEquals("Support", page.supportActionBar!!.title)
            val address = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadedUrl
            // The page address is the base URL without its trailing slash, plus /support.html.
            assertEquals(server.url.trimEnd('/') + "/support.html", address)
            assertTrue(URL(address).readText().contains("<h1>Support</h1>"))
        } finally {
            server.stop()
        }
    }
}
